/*
 * Hands playlist loading to the shared screen model and suspends until it returns.
 */
package mg.dot.feufaro.ui

import unnamed.SharedScreenModel

internal suspend fun loadPlaylists(sharedScreenModel: SharedScreenModel) {
    sharedScreenModel.loadPlaylists()
}
