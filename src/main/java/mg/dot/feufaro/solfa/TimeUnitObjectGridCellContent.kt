/*
 * Draws one cell of the time-unit grid as a composable function object: a Box that holds a
 * TimeUnitComposable and is styled by hairpin, error and highlight state. A long press writes the
 * press offset, the cell index and the time unit into the passed states, then opens either the
 * context-menu popup or the edit dialog. The popup and the dialog render only in the cell whose
 * cellIndex equals selectedCellIndexState. The menu content (TimeUnitObjectMergedLambda) and the
 * dialog's index selector write back into those same states, and that is how control moves between
 * popup, dialog and the next time unit.
 */
package mg.dot.feufaro.solfa

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.russhwolf.settings.Settings
import kotlin.math.roundToInt
import unnamed.SharedScreenModel
import unnamed.SharedScreenModel.ABModeState
import unnamed.SharedScreenModel.HairPinEditState

private class TimeUnitObjectGridCellContent(
    private val cellWidth: Float,
    private val columnCount: Int,
    private val cellIndex: Int,
    private val highlightEnabled: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val errorState: MutableState<Boolean>,
    private val timeUnit: TimeUnitObject,
    private val settings: Settings,
    private val abModeState: MutableState<ABModeState>,
    private val model: SharedScreenModel,
    private val hairPinEditState: MutableState<HairPinEditState>,
    private val isHighlighted: MutableState<Boolean>,
    private val cellIndexState: MutableState<Int>,
    private val offsetState: MutableState<Offset>,
    private val selectedTimeUnitState: MutableState<TimeUnitObject?>,
    private val selectedCellIndexState: MutableState<Int>,
    private val popupVisibleState: MutableState<Boolean>,
    private val dialogVisibleState: MutableState<Boolean>,
    private val blockIndex: Int,
    private val isRequestFocus: Boolean,
    private val focusRequester: FocusRequester,
    private val hairPinRanges: Map<Int?, HairpinRange>,
    private val isCompact: Boolean,
    private val tuoEditState: MutableState<Boolean>,
    private val editDialogState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // True only while a hairpin edit is pending and it started at this grid index. Only that
        // cell gets the 30%-alpha secondary background as a marker.
        val isFirstPending = hairPinEditState.value.let { it.isPending && it.gridIndex == cellIndex }

        // Each cell takes an equal share of the row, for example cellWidth 400 with columnCount 4
        // gives 100.dp.
        val cellModifier = Modifier
            .width((cellWidth / columnCount).dp)
            .then(
                if (isFirstPending) {
                    val hairPinPushColor = MaterialTheme.colorScheme.secondary
                        .copy(alpha = 0.30f)
                    Modifier.background(hairPinPushColor, RoundedCornerShape(4.dp))
                }
                else Modifier
            )

        // The error border needs both highlighting enabled and the error flag. Otherwise it is
        // drawn with width 0.dp and a transparent colour, so the modifier chain keeps the same
        // shape.
        val borderEnabled = highlightEnabled && errorState.value
        val target = if (borderEnabled) MaterialTheme.colorScheme.error else Color.Transparent
        // Highlighted cells get only a faint 5%-alpha onSecondary tint, so the content stays
        // readable.
        val cellBgColor = if (isHighlighted.value) MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.05f)
        else Color.Transparent

        // The empty onClick in combinedClickable only gives press feedback through
        // interactionSource. The long press is handled by pointerInput, keyed on cellIndex so the
        // gesture detector restarts when the index changes.
        Box(
            modifier = cellModifier
                .border(
                    width = if (borderEnabled) 2.dp else 0.dp,
                    color = target,
                    shape = RoundedCornerShape(4.dp)
                )
                .background(
                    color = cellBgColor,
                    shape = RoundedCornerShape(4.dp)
                )
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = LocalIndication.current,
                    onClick = {}
                )
                .pointerInput(cellIndex) {
                    // Selection state is written before choosing what to open, so the popup and
                    // dialog read this cell's unit and offset. The popup opens only when the
                    // context-menu setting (default true) is on, there is no error, A-B mode is
                    // off and the transpose dialog is closed. If any of these fails, the edit
                    // dialog opens directly.
                    detectTapGestures(
                        onLongPress = { offset ->
                            offsetState.value = offset
                            cellIndexState.value = cellIndex
                            selectedTimeUnitState.value = timeUnit
                            selectedCellIndexState.value = cellIndex

                            if (settings.getBoolean(keyShowContextMenu, true) &&
                                !errorState.value &&
                                !abModeState.value.enabled &&
                                !model.transposDialogState.value
                            ) {
                                popupVisibleState.value = true
                            } else {
                                dialogVisibleState.value = true
                            }
                        }
                    )
                }
        ) {
            // The error flag passed here uses the same condition as the border. The transposition
            // value is collected as state so the cell recomposes when it changes, and the hairpin
            // range is looked up by the unit's numBlock, giving null when absent.
            TimeUnitComposable(
                timeUnit,
                blockIndex,
                columnCount,
                isRequestFocus,
                highlightEnabled && errorState.value,
                focusRequester,
                model.transpToCInt.collectAsState().value,
                hairPinRanges[timeUnit.numBlock],
                isCompact,
                abModeState.value
            )

            if(popupVisibleState.value && selectedCellIndexState.value == cellIndex) {
                // Popup offsets are whole pixels, so the press position is rounded, for example
                // (12.6, 3.4) becomes (13, 3). It is placed relative to the Box's top-left corner.
                val intOffset = IntOffset(offsetState.value.x.roundToInt(), offsetState.value.y.roundToInt())
                // Dismissing hides only the popup. The menu content gets the dialog flags so it
                // can open the next step.
                Popup(
                    alignment = Alignment.TopStart,
                    offset = intOffset,
                    onDismissRequest = { popupVisibleState.value = false },
                    content = TimeUnitObjectMergedLambda(
                        cellIndex,
                        popupVisibleState,
                        dialogVisibleState,
                        tuoEditState,
                        editDialogState
                    )
                )
            }
            val selectedTimeUnit = selectedTimeUnitState.value
            // Either flag shows the dialog, but only when a unit is selected and this is the
            // selected cell.
            if((dialogVisibleState.value || editDialogState.value) && selectedTimeUnit != null &&
                selectedCellIndexState.value == cellIndex
            ) {
                // A null file content is treated as empty text before it is split into lines for
                // the dialog.
                TuoEditDialogWrapper(
                    selectedTimeUnit,
                    cellIndex,
                    blockIndex,
                    offsetState.value,
                    model,
                    (model.fileContent.value ?: "").split("\n"),
                    {
                        // This callback clears all three flags, so the dialog closes however it
                        // was opened.
                        dialogVisibleState.value = false
                        tuoEditState.value = false
                        editDialogState.value = false
                    },
                    {
                        // This callback leaves editDialogState set, so a dialog opened through
                        // that flag stays visible by the condition above.
                        tuoEditState.value = false
                        dialogVisibleState.value = false
                    },
                    TimeUnitObjectIndexSelector(
                        model,
                        selectedCellIndexState,
                        cellIndexState,
                        selectedTimeUnitState,
                        tuoEditState,
                        editDialogState,
                        dialogVisibleState
                    )
                )
            }
        }
    }
}
