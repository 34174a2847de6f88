/*
 * Wires the tap gestures of one grid cell to the selection and tap handlers. All of them get the
 * same shared state objects, so each handler reads and writes the values current at the moment of
 * the gesture.
 */
package mg.dot.feufaro.solfa

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.russhwolf.settings.Settings

import unnamed.SharedScreenModel

/**
 * Pointer handler for one grid cell: a double tap or a long press opens the contextual menu in edit mode, and a
 * single tap goes to OffsetTapHandler.
 */
class TapGestureHandler(
    private val globalIndex: Int,
    private val oneTUO: TimeUnitObject,
    private val editMode: MutableState<Boolean>,
    private val selectedGridIndex: MutableState<Int?>,
    private val menuOffset: MutableState<Offset>,
    private val selectedTUO: MutableState<TimeUnitObject?>,
    private val selectedIndex: MutableState<Int?>,
    private val showContextualMenu: MutableState<Boolean>,
    private val prefs: Settings,
    private val sharedScreenModel: SharedScreenModel,
    private val showEditDialog: MutableState<Boolean>,
    private val abModeState: MutableState<SharedScreenModel.ABModeState>,
) : PointerInputEventHandler {
    /**
     * Because onDoubleTap is set, detectTapGestures delivers onTap only after the double-tap
     * timeout passes without a second tap, so single taps on cells are slightly delayed.
     */
    override suspend fun PointerInputScope.invoke() {
        // Double tap and long press get separate OffsetSelectionHandler instances with identical
        // arguments; only the tap handler receives the settings, the model and the A-B state.
        detectTapGestures(
            onDoubleTap = OffsetSelectionHandler(
                globalIndex, oneTUO, editMode, selectedGridIndex, menuOffset,
                selectedTUO, selectedIndex, showContextualMenu
            ),
            // A long press opens the same menu.
            onLongPress = OffsetSelectionHandler(
                globalIndex, oneTUO, editMode, selectedGridIndex, menuOffset,
                selectedTUO, selectedIndex, showContextualMenu
            ),
            onTap = OffsetTapHandler(
                globalIndex, oneTUO, prefs, sharedScreenModel, editMode,
                selectedGridIndex, menuOffset, selectedTUO, selectedIndex,
                showEditDialog, abModeState
            )
        )
    }
}
