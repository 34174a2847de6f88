/*
 * Replaces the drawer item state with the repository's combined list.
 */
package unnamed

import mg.dot.feufaro.data.getCombinedList

internal suspend fun SharedScreenModel.loadDrawerItems() {
    _drawerItems.value = getCombinedList(fileRepository)
}
