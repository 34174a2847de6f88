/*
 * Builds composable lambdas for slots in the drawer: a single-line editor for one TUO line, and
 * the header row of a playlist entry. Each function is a plain function that returns an
 * `@Composable () -> Unit`, so the caller passes the result as slot content, and the `remember`
 * calls run only when that lambda is composed. When the editor's text changes, the new value is
 * written to three places: the shared line list, the map of edits and the edit state. The header
 * row only reads its arguments and hands each button press to the callback it was given.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import mg.dot.feufaro.MyTextEditField
import mg.dot.feufaro.solfa.TUOEditState

/**
 * Single-line editor for one TUO line.
 */
fun tuoLineEditField(
    text: String,
    locked: Boolean,
    lines: SnapshotStateList<String>,
    index: Int,
    editState: TUOEditState,
    focused: MutableState<Boolean>,
    edits: SnapshotStateMap<Int, String>,
): @Composable () -> Unit = {
    val onFocusChange = remember { { hasFocus: Boolean -> focused.value = hasFocus } }
    val onValueChange = remember(lines, index, editState) {
        { value: String ->
            lines[index] = value
            // The map is keyed by line index, so editing the same line again replaces its entry
            // rather than adding a second one; `edits` holds only the latest text of each line
            // that was touched.
            edits[index] = value
            // The edit state is updated after the list and the map have both been written, so all
            // three hold the same text for this index.
            editState.updateLine(index, value)
        }
    }
    MyTextEditField(
        text,
        13.sp,
        Modifier,
        Color.White,
        8.dp,
        SolidColor(Color.White),
        true,
        !locked,
        onFocusChange,
        onValueChange,
    )
}

/**
 * Header row of a playlist entry in the drawer.
 */
fun drawerPlaylistRowContent(
    expanded: Boolean,
    name: String,
    onEdit: () -> Unit,
    count: Int,
    onPlay: () -> Unit,
    onDelete: () -> Unit,
    rotation: State<Float>,
): @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .heightIn(min = 48.dp)
            .padding(start = 8.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The arrow turns with the expand/collapse animation
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = (if (expanded) "Replier " else "D\u00e9plier ") + name,
            modifier = Modifier
                .rotate(rotation.value)
                .size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // A fixed 8dp gap separates the rotating arrow from the text column.
        Spacer(Modifier.width(8.dp))
        // `weight(1f)` gives this column all the row width left after the arrow and the three 36dp
        // buttons, so a long name is cut by the ellipsis and the buttons stay at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = name,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall,
            )
            // Any count of 0 or 1 takes the singular word: 0 gives "0 partition" and 2 gives "2
            // partitions".
            Text(
                text = if (count <= 1) "$count partition" else "$count partitions",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // All three buttons use 36dp instead of the default button size, so the row fits next to
        // its 48dp minimum height.
        IconButton(
            onClick = onEdit,
            modifier = Modifier.size(36.dp),
        ) {
            Icon(Icons.Default.Edit, contentDescription = "Modifier $name")
        }
        // Play is disabled when the count is 0 or less, so an empty playlist cannot be started
        // from this row.
        IconButton(
            onClick = onPlay,
            modifier = Modifier.size(36.dp),
            enabled = count > 0,
        ) {
            Icon(Icons.Default.PlayArrow, contentDescription = "Lire $name")
        }
        // Delete calls `onDelete` at once; this row shows no confirmation step of its own.
        IconButton(
            onClick = onDelete,
            modifier = Modifier.size(36.dp),
        ) {
            Icon(Icons.Default.Delete, contentDescription = "Supprimer $name")
        }
    }
}
