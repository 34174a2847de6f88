/*
 * Passes the given string to the shared model's playlist selection.
 */
package mg.dot.feufaro.ui

import unnamed.SharedScreenModel

internal suspend fun selectPlaylist(sharedScreenModel: SharedScreenModel, it: String) {
    sharedScreenModel.selectPlaylist(it)
}
