/*
 * Runs the MIDI export on the IO dispatcher, so the save dialog and file write happen off the
 * caller's thread; failures are caught and printed inside exportMidiFile.
 */
package mg.dot.feufaro.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

internal suspend fun exportMidiOnIo(
    sharedScreenModel: SharedScreenModel,
    songTitle: String,
    solfaScreenModel: SolfaScreenModel
) {
    withContext(Dispatchers.IO) {
        exportMidiFile(sharedScreenModel,songTitle, solfaScreenModel)
    }
}
