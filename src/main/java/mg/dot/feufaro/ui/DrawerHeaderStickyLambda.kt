/*
 * Replays one DrawerHeaderSticky call with its stored arguments each time it is invoked with a
 * Composer.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

class DrawerHeaderStickyLambda(
    private val title: String,
    private val icon: ImageVector,
    private val sticky: Boolean,
    private val onClick: () -> Unit,
    private val index: Int,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // p2 is ignored, and bit 0 of the stored changed flags is set before they go through
        // updateChangedFlags.
        DrawerHeaderSticky(title, icon, sticky, onClick, index, p1, updateChangedFlags(changed or 1))
    }
}
