package mg.dot.feufaro.ui

import unnamed.SharedScreenModel

/** Suspends to create a playlist. */
suspend fun createPlaylistJob(
    sharedScreenModel: SharedScreenModel,
    newName: String
) {
    // Runs in the caller's coroutine; unlike deletePlaylistJob, no dispatcher switch happens here.
    sharedScreenModel.createPlaylist(newName)
}
