/*
 * Serves as a click handler that pushes a semitone offset into SharedScreenModel and reloads the
 * sheet through SolfaScreenModel. Both branches stop MIDI, rewind to 0 and reload the same path.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

// Applies or resets the transposition, reloads the active file from the start, then closes the dialog.
class DrawerUIKtLambda145(
    private val applyTransposition: Boolean,
    private val sharedScreenModel: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val resetTransposition: Boolean,
    private val transposeSemitones: MutableState<Int>,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val currentPath = sharedScreenModel.activeFilePath
        // applyTransposition wins when both flags are set. With neither flag set, the only effect
        // is closing the dialog.
        if (applyTransposition) {
            val semitones = transposeSemitones.value
            sharedScreenModel.setTranspositionInterval(semitones)
            sharedScreenModel.stopMidi()
            sharedScreenModel.seekTo(0f)
            // The path's value is read at click time, so whichever file is active then gets
            // reloaded.
            solfaScreenModel.loadFromFile(currentPath.value)
        } else if (resetTransposition) {
            // Zeroing the dialog's counter too keeps it in step with the interval reset on the
            // next line.
            transposeSemitones.value = 0
            sharedScreenModel.setTranspositionInterval(0)
            sharedScreenModel.stopMidi()
            sharedScreenModel.seekTo(0f)
            solfaScreenModel.loadFromFile(currentPath.value)
        }
        showDialog.value = false
    }
}
