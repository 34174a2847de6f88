package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mg.dot.feufaro.data.DrawerItem

// Keeps either the bundled asset items or the remaining items, the latter sorted
public fun Flow<List<DrawerItem>>.filterDrawerItems(assetsOnly: Boolean): Flow<List<DrawerItem>> =
    map { items ->
        if (assetsOnly) {
            items.filter { it.path.startsWith("assets://") }
        } else {
            // Non-asset items come out in path string order; asset items keep their incoming
            // order.
            items.filter { !it.path.startsWith("assets://") }
                .sortedWith(compareBy { it.path })
        }
    }
