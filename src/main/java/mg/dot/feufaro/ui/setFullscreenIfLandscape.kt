/*
 * Calls the callback with true only in landscape; it is never called with false.
 */
package mg.dot.feufaro.ui

internal suspend fun setFullscreenIfLandscape(isAndroidLandscape: Boolean, fullscreenController: (Boolean) -> Unit) {
    if (isAndroidLandscape) {
        fullscreenController(true)
    }
}
