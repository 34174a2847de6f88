/*
 * Runs the whole MIDI export, including its save-path prompt, on the IO dispatcher and suspends
 * until it finishes.
 */
package mg.dot.feufaro.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

private suspend fun exportMidiOnIo(
        sharedScreenModel: SharedScreenModel,
        songTitle: String,
        solfaScreenModel: SolfaScreenModel
) {
    withContext(Dispatchers.IO) { exportMidiFile(sharedScreenModel, songTitle, solfaScreenModel) }
}
