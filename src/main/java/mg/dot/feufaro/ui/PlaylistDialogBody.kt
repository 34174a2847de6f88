/*
 * Holds the state holders and callbacks of a playlist dialog and draws its body in one of two
 * layouts. When isWide is true, it draws a scrolling column with a selector and an editor. When it
 * is false, it draws a fixed sidebar beside a scrolling editor. Selector and sidebar actions only
 * write into the MutableState fields the caller passed in. Song edits replace songsState's list
 * through the private helpers, so the caller sees every change through that same state.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The caller owns every MutableState here and can read the results after the dialog closes,
 * because this class keeps no state of its own.
 */
class PlaylistDialogBody(
    private val isWide: Boolean,
    private val scrollState: ScrollState,
    private val playlists: List<String>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
    private val onCreate: (String) -> Unit,
    private val nameState: MutableState<String>,
    private val onDismiss: () -> Unit,
    private val onRename: (String) -> Unit,
    private val songCount: Int,
    private val onClose: () -> Unit,
    private val titleState: MutableState<String>,
    private val draftState: MutableState<String>,
    private val sortState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val songsState: MutableState<List<String>>,
    private val pickedState: MutableState<List<String>>
) {

    /**
     * The target index counts positions after the removal, so from 0 to 2 on [a, b, c] gives [b,
     * c] and then [b, c, a]; either index out of range throws IndexOutOfBoundsException.
     */
    private fun moveSong(from: Int, to: Int) {
        // Edits a copy and assigns the new list back, so the state gets a new value instead of
        // being mutated in place.
        val songs = songsState.value.toMutableList()
        songs.add(to, songs.removeAt(from))
        songsState.value = songs
    }

    /**
     * The index must lie in 0 until the list size, or removeAt throws.
     */
    private fun removeSong(index: Int) {
        val songs = songsState.value.toMutableList()
        songs.removeAt(index)
        songsState.value = songs
    }

    /**
     * The index may equal the list size, which appends; anything larger or negative throws.
     */
    private fun insertSong(index: Int, song: String) {
        val songs = songsState.value.toMutableList()
        songs.add(index, song)
        songsState.value = songs
    }

    /**
     * The plus operator builds a new list with the song at the end, matching the copy-and-assign
     * pattern of the other helpers.
     */
    private fun addSong(song: String) {
        songsState.value = songsState.value + song
    }

    @Composable
    operator fun invoke() {
        // Reading through the delegate means a change to nameState redraws the editor title.
        val name by nameState
        if (isWide) {
            Box(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(end = 11.dp).verticalScroll(scrollState),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                    // Passes the current name on, dismisses, then hands over the selected playlist
                    val onSave = remember(onCreate, nameState, onDismiss, onRename, selected) {
                        // The remember keys rebuild the action whenever a callback, the state
                        // holder or the selection changes, so it never runs with a stale selected
                        // value; classId 0 picks its first branch.
                        PlaylistDialogAction(onCreate, onDismiss, onRename, selected, nameState, 0)
                    }
                    // Create clears titleState, rename copies the current selection into both
                    // draftState and sortState, and delete puts it into filterState; only closing
                    // runs the callbacks, through onSave.
                    PlaylistSelector(
                        playlists = playlists,
                        selected = selected,
                        onSelect = onSelect,
                        onCreate = { titleState.value = "" },
                        onRename = {
                            draftState.value = selected
                            sortState.value = selected
                        },
                        onDelete = { filterState.value = selected },
                        onClose = onSave
                    )
                    // Shows the title field, and routes moves, removals, inserts and adds into
                    // songsState through the helpers above.
                    PlaylistEditor(
                        showPlaylistTitle = true,
                        title = name,
                        onTitleChange = { nameState.value = it },
                        songs = songsState.value,
                        songCount = songCount,
                        picked = pickedState.value,
                        onMove = this@PlaylistDialogBody::moveSong,
                        onRemove = this@PlaylistDialogBody::removeSong,
                        onInsert = this@PlaylistDialogBody::insertSong,
                        onAdd = this@PlaylistDialogBody::addSong,
                        onClose = onClose
                    )
                }
                // Overlays the column's right edge and shares its scrollState, so the column's
                // 11dp end padding leaves room for the bar.
                MyVerticalScrollbar(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    scrollState = scrollState,
                    content = {}
                )
            }
        } else {
            // Caps the height at 480dp, which keeps the sidebar and the editor the same bounded
            // height.
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Unlike the wide selector, rename here receives the clicked playlist rather than
                // the current selection, and this layout offers no delete or save-and-close
                // action.
                PlaylistSidebar(
                    modifier = Modifier.width(220.dp).fillMaxHeight(1f),
                    playlists = playlists,
                    selected = selected,
                    onSelect = onSelect,
                    onCreate = { titleState.value = "" },
                    onRename = { playlist: String ->
                        draftState.value = playlist
                        sortState.value = playlist
                    }
                )
                // The weight gives the editor all the width left after the 220dp sidebar and the
                // 16dp gap.
                Box(modifier = Modifier.weight(1f).fillMaxHeight(1f), contentAlignment = Alignment.TopStart) {
                    // Here the scrollbar wraps the scrolling content, while the wide layout gives
                    // it empty content; both layouts drive the same scrollState.
                    MyVerticalScrollbar(
                        modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(1f).width(8.dp),
                        scrollState = scrollState,
                        content = {
                            Column(modifier = Modifier.verticalScroll(scrollState)) {
                                // The title field is hidden, and nothing in this layout passes
                                // nameState to onCreate, so title edits only stay in the state.
                                PlaylistEditor(
                                    showPlaylistTitle = false,
                                    title = name,
                                    onTitleChange = { nameState.value = it },
                                    songs = songsState.value,
                                    songCount = songCount,
                                    picked = pickedState.value,
                                    onMove = this@PlaylistDialogBody::moveSong,
                                    onRemove = this@PlaylistDialogBody::removeSong,
                                    onInsert = this@PlaylistDialogBody::insertSong,
                                    onAdd = this@PlaylistDialogBody::addSong,
                                    onClose = onClose
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
