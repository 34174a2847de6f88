/*
 * Replays a SimpleDrawerContent call with the stored list, screen models, title, drawer state,
 * scope and callbacks each time it is invoked with a Composer.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class SimpleDrawerContentLambda(
    private val list: List<DrawerItem>,
    private val solfaScreenModel: SolfaScreenModel,
    private val sharedScreenModel: SharedScreenModel,
    private val title: String,
    private val drawerState: DrawerState,
    private val scope: CoroutineScope,
    private val onSongSelected: (String) -> Unit,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    unused: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // p2 and the constructor's last Int are not used, so the changed flags passed on are the
        // same fixed constant through updateChangedFlags on every call.
        SimpleDrawerContent(list, solfaScreenModel, sharedScreenModel, title, drawerState, scope, onSongSelected, onAction1, onAction2, onAction3, p1, updateChangedFlags(918_552_577))
    }
}
