/*
 * Draws one playlist song as a card body: a header row with a drag handle, the selected count, the
 * song key and title, a verses badge, an expand arrow and a remove button, followed by an animated
 * panel of actions. The caller owns all state. The header only reads the flags and drag states it
 * receives and reports taps through callbacks. A header click reaches onClick only when expandable
 * is true, and the actions panel shows only while expanded is true, so the caller must change
 * expanded itself in response.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * As an extension on ColumnScope, this must be called from inside a Column's content. The drag
 * parameters form two groups: dragStartY, dragActive, dragOffsetY, dragTargetIndex and dragHeight
 * are the keys of the remembered detector, while dragTarget, dragOffset and dragIndex are only
 * passed into it.
 */
@Composable
fun ColumnScope.PlaylistSongCardContent(
    expandable: Boolean,
    onClick: () -> Unit,
    expanded: Boolean,
    row: PlaylistSongRow,
    dragStartY: Float,
    dragActive: MutableState<Boolean>,
    dragOffsetY: MutableState<() -> Unit>,
    dragTargetIndex: MutableState<Boolean>,
    dragHeight: MutableState<() -> Unit>,
    selectedCount: Int,
    showVerses: Boolean,
    showRemove: Boolean,
    onRemove: () -> Unit,
    dragTarget: MutableState<Boolean>,
    dragOffset: MutableFloatState,
    dragIndex: MutableIntState,
    onVersesClick: () -> Unit,
    onSelect: (Int) -> Unit,
    onHide: () -> Unit,
    showHideAction: Boolean,
    onAction: () -> Unit,
    actionEnabled: Boolean
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 48 dp minimum height matches the Material minimum touch size. When expandable is
        // false, clickable is disabled rather than left out, so the modifier chain stays the same
        // in both cases.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable(
                    enabled = expandable,
                    onClick = onClick
                )
                .padding(start = 4.dp, end = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Drag handle used to reorder the song; the gesture detector is re-created when the row changes
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .pointerInput(
                        row.id,
                        remember(
                            dragStartY,
                            dragActive,
                            dragOffsetY,
                            dragTargetIndex,
                            dragHeight
                        ) {
                            // This is rebuilt only when one of the five remember keys changes.
                            // Otherwise the same value is reused on every recomposition.
                            PlaylistSongCardDragDetector(
                                dragTarget,
                                dragOffset,
                                dragStartY,
                                dragIndex,
                                dragActive,
                                dragOffsetY,
                                dragTargetIndex,
                                dragHeight
                            )
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.DragHandle,
                    contentDescription = "Déplacer",
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The fixed 20 dp width keeps the key and title columns aligned from card to card, so
            // a count of 3 and a count of 12 take the same space.
            Text(
                text = selectedCount.toString(),
                modifier = Modifier.width(20.dp),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.width(6.dp))
            // Weight 1f with fill gives this column all the width left after the handle, count,
            // spacer and trailing icons. Long keys and titles are then ellipsized on one line
            // instead of pushing the icons off the row.
            Column(
                modifier = Modifier
                    .weight(weight = 1f, fill = true)
                    .padding(vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only the displayed text is upper-cased, so a key of "ab12" shows as "AB12" while
                // row.songKey itself is unchanged.
                Text(
                    text = row.songKey.uppercase(),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    text = row.title,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The badge gets the row's chosen verses, or an empty set when selectedVerses is null,
            // and the arrow's direction and description follow expanded.
            if (expandable) {
                VersesBadge(showVerses, row.selectedVerses.orEmpty())
                Icon(
                    imageVector = if (expanded) {
                        Icons.Filled.KeyboardArrowUp
                    } else {
                        Icons.Filled.KeyboardArrowDown
                    },
                    contentDescription = if (expanded) "Replier" else "Choisir les versets",
                    modifier = Modifier
                        .padding(horizontal = 6.dp)
                        .size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                // A card that is not expandable passes false and the fixed set {1} to the badge
                // instead of the row's verses.
                VersesBadge(false, setOf(1))
            }
            // The button shows in every case except when showRemove and expandable are both true.
            // For example, showRemove=false shows it, and showRemove=true with expandable=false
            // also shows it.
            if (!(showRemove && expandable)) {
                IconButton(
                    onClick = onRemove,
                    modifier = Modifier.size(36.dp),
                    enabled = true
                ) {
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = "Retirer la chanson de l'ordre",
                        tint = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
        // The panel is composed only while expanded is true and animates in and out with
        // AnimatedVisibility's default transitions.
        androidx.compose.animation.AnimatedVisibility(
            visible = expanded
        ) {
            // Only the panel uses onSelect, onHide, showHideAction, onAction, actionEnabled and
            // onVersesClick, while it shares showVerses, showRemove and onRemove with the header.
            PlaylistSongActionsContent(
                showVerses,
                onVersesClick,
                row,
                onSelect,
                showRemove,
                onRemove,
                onHide,
                showHideAction,
                onAction,
                actionEnabled
            )
        }
    }
}
