package mg.dot.feufaro.ui

import unnamed.SharedScreenModel

/** Evaluates initial application state, bootstrapping a default music track. */
fun loadDefaultSongIfEmpty(
    sharedScreenModel: SharedScreenModel,
    fileContent: String
) {
    // Only an exactly empty string loads the default; whitespace does not.
    if (fileContent == "") {
        sharedScreenModel.loadNewSong("whawyd3.mid")
    }
}
