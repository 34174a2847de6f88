/*
 * A near-full-width dialog for managing playlists by name (select, create, rename, delete) and for
 * editing the selected playlist's text, where entries are separated by "; " and may carry
 * ":verses". The edited text lives in two mirrored states, a plain string and a TextFieldValue
 * that also holds the cursor. Both are re-seeded whenever rawText changes. Parsed rows and title
 * suggestions are recomputed by refreshPlaylistRows whenever the text or the song list changes.
 * PlaylistEditor writes card edits back as text through playlistRowText, so the rows are always
 * rebuilt from the text. At 600dp and wider, names sit in a sidebar; on narrower screens they sit
 * in a dropdown.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import mg.dot.feufaro.data.DrawerItem

/**
 * "Gérer la playlist": the playlist names (sidebar on wide screens, dropdown otherwise) beside the
 * editor of the selected one, and the actions on its text (`query[:verses]; ...`).
 */
@Composable
fun PlaylistDialog(
    playlists: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
    onCreate: (String) -> Unit,
    onRename: (String, String) -> Unit,
    onDelete: (String) -> Unit,
    rawText: String,
    songs: List<DrawerItem>,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
    onSaveAndStart: (String) -> Unit,
    onShowQr: (String) -> Unit,
    onClose: () -> Unit,
) {
    // The editor's text: follows the selected playlist's saved text until edited.
    val text = remember { mutableStateOf(rawText) }
    // The field keeps the cursor and selection, while text keeps only the string. Every writer
    // (setText, the field's onValueChange, the effect below) updates both so they stay in step.
    val fieldValue = remember { mutableStateOf(TextFieldValue(rawText)) }
    // Keyed on rawText: when the caller supplies a different saved text, for example after another
    // playlist is selected, any unsaved local edits are overwritten.
    LaunchedEffect(rawText) {
        text.value = rawText
        syncEditorText(rawText, fieldValue)
    }
    val rows = remember { mutableStateOf<List<PlaylistRowUi>>(emptyList()) }
    val suggestions = remember { mutableStateOf<List<String>>(emptyList()) }
    // Runs again on every keystroke and whenever songs changes, writing its results into rows and
    // suggestions, which the editor reads.
    LaunchedEffect(text.value, songs) { refreshPlaylistRows(songs, text, rows, suggestions) }
    // Name prompt: "" creates a playlist, another value renames that playlist.
    val nameEdit = remember { mutableStateOf<String?>(null) }
    // Puts the cursor at the end of the new text. For example, "ews-77; ffpm-78" gets
    // TextRange(15), so typing continues after the rewritten text.
    val setText: (String) -> Unit = {
        text.value = it
        fieldValue.value = TextFieldValue(it, androidx.compose.ui.text.TextRange(it.length))
    }

    // Turning off the platform default width lets the Surface below take 95% of the window width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(shape = MaterialTheme.shapes.large, modifier = Modifier.fillMaxWidth(0.95f)) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Gérer la playlist", style = MaterialTheme.typography.titleLarge)
                // The name prompt appears only while nameEdit is non-null; old is "" when
                // creating, or else the name of the playlist being renamed.
                nameEdit.value?.let { old ->
                    val name = remember(old) { mutableStateOf(old) }
                    Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                        OutlinedTextField(name.value, { name.value = it }, label = { Text(if (old.isEmpty()) "Nom de la playlist" else "Nouveau nom de « $old »") }, singleLine = true)
                        // Creating trims the name, ignores a blank one and closes the prompt
                        // either way. Renaming hands the name state and nameEdit to
                        // DrawerUIActionLambda with code 3.
                        TextButton(onClick = {
                            if (old.isNotEmpty()) DrawerUIActionLambda(onRename, name, nameEdit, 3)()
                            else { name.value.trim().let { if (it.isNotEmpty()) onCreate(it) }; nameEdit.value = null }
                        }) { Text("OK") }
                        TextButton(onClick = { nameEdit.value = null }) { Text("Annuler") }
                    }
                }
                // weight with fill = false lets this area shrink to leave room for the title and
                // the button row, without forcing it to fill the height.
                BoxWithConstraints(Modifier.weight(1f, fill = false)) {
                    val editor = @Composable { modifier: Modifier ->
                        PlaylistEditor(modifier, selected, fieldValue, text, rows.value, suggestions.value, setText)
                    }
                    // maxWidth is the width this box actually gets inside the 95%-wide surface,
                    // not the window width.
                    if (maxWidth >= 600.dp) {
                        Row(Modifier.fillMaxWidth().heightIn(max = 480.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            PlaylistSidebar(
                                Modifier.width(220.dp), playlists, selected, onSelect,
                                onCreate = { nameEdit.value = "" }, onRename = { nameEdit.value = it }, onDelete = onDelete
                            )
                            editor(Modifier.weight(1f))
                        }
                    } else {
                        Column {
                            PlaylistSelector(
                                playlists, selected, onSelect,
                                onCreate = { nameEdit.value = "" }, onRename = { nameEdit.value = selected }, onDelete = onDelete
                            )
                            editor(Modifier)
                        }
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, androidx.compose.ui.Alignment.End)) {
                    // All four actions use text.value, so unsaved edits are what get shown, saved
                    // or started.
                    IconButton(onClick = { onShowQr(text.value) }) { Icon(Icons.Filled.QrCode2, "QR Code de la playlist") }
                    TextButton(onClick = onClose) { Text("Fermer") }
                    OutlinedButton(onClick = { onSave(text.value) }) { Text("Enregistrer") }
                    Button(onClick = { onSaveAndStart(text.value) }) { Text("Enregistrer et lancer") }
                }
            }
        }
    }

}

/** Names of the playlists, the selected one highlighted, with create and delete. */
@Composable
fun PlaylistSidebar(
    modifier: Modifier,
    playlists: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
    onCreate: () -> Unit,
    onRename: (String) -> Unit,
    onDelete: (String) -> Unit,
) {
    Column(modifier) {
        Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            Text("Playlists", style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            IconButton(onClick = onCreate) { Icon(Icons.Filled.Add, "Nouvelle playlist") }
            // Deleting is disabled while no playlist is selected, i.e. when the selected name is
            // empty.
            IconButton(onClick = { onDelete(selected) }, enabled = selected.isNotEmpty()) {
                Icon(Icons.Filled.Delete, "Supprimer la playlist", tint = MaterialTheme.colorScheme.error)
            }
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Each row gets the whole list plus its index and builds its own entry through
            // PlaylistSidebarSongItem.
            items(playlists.size) { index -> PlaylistSidebarSongItem(playlists, selected, onSelect, onRename, index) }
        }
    }
}

/** Narrow screens: the playlist names in a dropdown, with create, rename and delete. */
@Composable
fun PlaylistSelector(
    playlists: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
    onCreate: () -> Unit,
    onRename: () -> Unit,
    onDelete: (String) -> Unit,
) {
    // The dropdown's open flag is local. It is handed to PlaylistSelectLambda so that choosing a
    // name can also close the menu.
    val expanded = remember { mutableStateOf(false) }
    Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        OutlinedButton(onClick = { expanded.value = true }, modifier = Modifier.weight(1f)) { Text(selected) }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            playlists.forEach { name ->
                DropdownMenuItem(text = { Text(name) }, onClick = PlaylistSelectLambda(onSelect, name, expanded))
            }
        }
        IconButton(onClick = onCreate) { Icon(Icons.Filled.Add, "Nouvelle playlist") }
        // SearchItemIcon returns a composable, which the trailing () renders as this button's
        // icon.
        IconButton(onClick = onRename) { SearchItemIcon(1, true)() }
        IconButton(onClick = { onDelete(selected) }) { Icon(Icons.Filled.Delete, "Supprimer la playlist") }
    }
}

/**
 * The selected playlist: "Saisie rapide" text with title suggestions, then one card per entry
 * (drag or arrows to reorder, verse chips, remove) or "chant non trouvé". Card edits rewrite the text.
 */
@Composable
fun PlaylistEditor(
    modifier: Modifier,
    title: String,
    fieldValue: MutableState<TextFieldValue>,
    text: MutableState<String>,
    rows: List<PlaylistRowUi>,
    suggestions: List<String>,
    onTextChange: (String) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Holds the id of the single expanded card, or null when none is expanded. Tapping the
    // expanded card again collapses it.
    val expandedId = remember { mutableStateOf<Long?>(null) }
    // Serialises the rows joined by "; " and sends the result through onTextChange. The dialog
    // then re-parses it into rows, so every card edit goes through the text.
    fun write(newRows: List<PlaylistRowUi>) = onTextChange(newRows.joinToString("; ") { playlistRowText(it) })
    // Moving to a position outside the list does nothing, so the first card cannot move up and the
    // last cannot move down.
    fun move(index: Int, by: Int) {
        val to = index + by
        if (to !in rows.indices) return
        // The row is removed first and then inserted at the target: moving index 0 by +1 in
        // [a,b,c] gives [b,c] and then [b,a,c].
        write(rows.toMutableList().apply { add(to, removeAt(index)) })
    }
    Column(modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = fieldValue.value,
            onValueChange = {
                fieldValue.value = it
                text.value = it.text
            },
            label = { Text("Saisie rapide") },
            placeholder = { Text("ews-77:1,3; ffpm-78") },
            modifier = Modifier.fillMaxWidth().focusRequester(focusRequester)
        )
        LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            items(suggestions.size) { index ->
                PlaylistSuggestionItem(keyboard, focusRequester, fieldValue, { text.value = it }, suggestions)(this, index)
            }
        }
        // Rows are drawn eagerly inside the scrolling Column rather than lazily. Rows are matched
        // by identity (===), so two equal entries are still edited separately.
        rows.forEachIndexed { index, row ->
            when (row) {
                is PlaylistSongRow -> {
                    // A null selection means all verses, as does a selection that covers every
                    // verse.
                    val all = row.selectedVerses == null || row.selectedVerses.size == row.totalVerses
                    // When toggling a verse, a null selection first expands to the full set 1..n.
                    // For example, with 3 verses, toggling 2 gives {1,3}, and clearing the last
                    // chosen verse stores null, meaning all verses again. The 1-based position is
                    // passed in the selectedCount slot. onAction moves the card down and onHide
                    // moves it up.
                    PlaylistSongCard(
                        row, index + 1, row.totalVerses > 0, expandedId.value == row.id, all, true,
                        onClick = { expandedId.value = if (expandedId.value == row.id) null else row.id },
                        onSelect = { v ->
                            val current = row.selectedVerses ?: LinkedHashSet((1..row.totalVerses).toList())
                            val toggled = LinkedHashSet(if (v in current) current - v else current + v)
                            write(rows.map { if (it === row) row.copy(selectedVerses = toggled.takeIf { s -> s.isNotEmpty() }) else it })
                        },
                        onVersesClick = { write(rows.map { if (it === row) row.copy(selectedVerses = null) else it }) },
                        onRemove = { write(rows - row) },
                        onAction = { move(index, 1) },
                        onHide = { move(index, -1) }
                    )
                }
                is PlaylistErrorRow -> Card { PlaylistErrorRowContent(MaterialTheme.colorScheme.error, row) { write(rows - row) } }
            }
        }
    }
}

/** A row back in the text form (DrawerValueMapper kind 28): verses only for a partial selection. */
internal fun playlistRowText(item: PlaylistRowUi): String = when (item) {
    is PlaylistSongRow -> {
        // Verses are written only for a partial, non-empty selection, and are sorted so the toggle
        // order does not matter. For example, key "ews-77" with {3,1} of 4 verses gives
        // "ews-77:1,3", while all 4, an empty set or null gives "ews-77".
        val verses = item.selectedVerses
        val verseStr = if (verses != null && verses.isNotEmpty() && verses.size != item.totalVerses) {
            verses.sorted().joinToString(",")
        } else ""
        if (verseStr.isNotEmpty()) "${item.songKey}:$verseStr" else item.songKey
    }
    is PlaylistErrorRow -> item.raw
    else -> throw NoWhenBranchMatchedException()
}

/** One song of the editor: a card around PlaylistSongCardContent, dragged by its handle. */
@Composable
fun PlaylistSongCard(
    row: PlaylistSongRow,
    selectedCount: Int,
    expandable: Boolean,
    expanded: Boolean,
    showVerses: Boolean,
    showRemove: Boolean,
    onClick: () -> Unit,
    onSelect: (Int) -> Unit,
    onVersesClick: () -> Unit,
    onRemove: () -> Unit,
    onAction: () -> Unit,
    onHide: () -> Unit,
) {
    // The drag state is local to each card and is handed to PlaylistSongCardContent, which updates
    // it as the gesture runs.
    val dragging = remember { mutableStateOf(false) }
    val dragOffset = remember { mutableFloatStateOf(0f) }
    // The measured card height (from onSizeChanged below) and the 8dp gap in pixels are passed
    // down together with the drag offset.
    val rowHeightPx = remember { mutableIntStateOf(0) }
    val canMove = remember { mutableStateOf(true) }
    // Read by the running drag gesture, so they always hold this composition's callbacks.
    val moveUp = remember { mutableStateOf(onHide) }.apply { value = onHide }
    val moveDown = remember { mutableStateOf(onAction) }.apply { value = onAction }
    val gapPx = with(LocalDensity.current) { 8.dp.toPx() }
    // Using translationY in graphicsLayer moves the card only on screen while it is dragged,
    // without a new layout. When not dragging, it snaps back to 0.
    Card(
        Modifier.fillMaxWidth()
            .onSizeChanged { rowHeightPx.intValue = it.height }
            .graphicsLayer { translationY = if (dragging.value) dragOffset.floatValue else 0f }
    ) {
        // Arguments are positional, so their order must match PlaylistSongCardContent's parameter
        // list; canMove is passed in two slots.
        PlaylistSongCardContent(
            expandable, onClick, expanded, row, gapPx, canMove, moveUp, canMove, moveDown,
            selectedCount, showVerses, showRemove, onRemove, dragging, dragOffset, rowHeightPx,
            onVersesClick, onSelect, onHide, true, onAction, true
        )
    }
}
