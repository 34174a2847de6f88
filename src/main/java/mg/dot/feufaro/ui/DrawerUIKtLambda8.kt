/*
 * A zero-argument callback that launches one of three suspend blocks on drawerState in the
 * captured scope, chosen by classId; any id other than 0 or 1 takes the last block.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobKt

class DrawerUIKtLambda8(val scope: CoroutineScope, val drawerState: DrawerState, val classId: Int) : Function0<Any> {

    override fun invoke(): Any {
        when (classId) {
            0 -> {
                val block = `DrawerUIKt$MainScreenWithDrawer$14$17$2$1$5$1$1`(drawerState, null)
                // launch does not suspend, so invoke returns before the drawer action finishes.
                JobKt.`launch$default`(scope, null, block, 3)
            }
            1 -> {
                val block = `DrawerUIKt$MainScreenWithDrawer$12$1$1`(drawerState, null)
                JobKt.`launch$default`(scope, null, block, 3)
            }
            else -> {
                val block = `DrawerUIKt$MainScreenWithDrawer$14$17$2$3$1$1$1$1$1`(drawerState, null)
                JobKt.`launch$default`(scope, null, block, 3)
            }
        }
        return Unit
    }
}
