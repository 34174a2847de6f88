package mg.dot.feufaro.ui

import unnamed.SharedScreenModel

/** Suspends to rename an existing playlist. */
suspend fun renamePlaylistJob(
    sharedScreenModel: SharedScreenModel,
    oldName: String,
    newName: String
) {
    // Runs in the caller's coroutine; both names reach renamePlaylist unchanged.
    sharedScreenModel.renamePlaylist(oldName, newName)
}
