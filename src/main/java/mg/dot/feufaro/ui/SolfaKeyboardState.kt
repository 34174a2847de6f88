/*
 * Holds Compose-observable state for a floating solfa input keyboard and its dialog, plus optional
 * callbacks that the host assigns to receive key actions. At construction it reads a saved
 * position from settings. When both coordinates exist, it exposes that position as customOffset in
 * dp.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.russhwolf.settings.Settings

import mg.dot.feufaro.provideSettings

class SolfaKeyboardState {
    var isVisible by mutableStateOf(false)

    var isDialogActive by mutableStateOf(false)

    var activeVoiceIndex by mutableStateOf(0)

    var currentText by mutableStateOf("")

    var dialogPosition by mutableStateOf(
        IntOffset(
            Int.MAX_VALUE,
            Int.MAX_VALUE
        )
    )

    /**
     * Stays null unless the init block finds saved coordinates.
     */
    var customOffset by mutableStateOf<DpOffset?>(null)

    val prefs: Settings = provideSettings()

    var onBackspace: (() -> Unit)? = null
    var onTabNextVoice: (() -> Unit)? = null
    var onCloseDialog: (() -> Unit)? = null
    var onNoteInput: ((String, String, String?, Int?) -> Unit)? = null
    var onBuildEdit: ((String, String) -> Unit)? = null
    var onCustomSymbol: ((String, Int?) -> Unit)? = null

    init {
        // -1 means no position has been saved yet
        val x = prefs.getFloat("solfa_keyboard_x", -1f)
        val y = prefs.getFloat("solfa_keyboard_y", -1f)
        // Both values must differ from -1. For example, x = 40 with y = -1 leaves customOffset
        // null.
        if (x != -1f && y != -1f) {
            customOffset = DpOffset(x.dp, y.dp)
        }
    }
}
