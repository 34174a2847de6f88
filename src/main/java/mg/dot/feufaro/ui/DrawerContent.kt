/*
 * Composable function object that shows SimpleDrawerContent with the current item list and wires
 * its callbacks to the models and three boolean flags. Reading listState.value during composition
 * makes the drawer recompose when the list changes.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import kotlinx.coroutines.CoroutineScope

import mg.dot.feufaro.viewmodel.SolfaScreenModel

import unnamed.SharedScreenModel

private class DrawerContent(
    private val solfaModel: SolfaScreenModel,
    private val sharedModel: SharedScreenModel,
    private val text: String,
    private val drawerState: DrawerState,
    private val scope: CoroutineScope,
    private val listState: MutableState<List<DrawerItemState>>,
    private val firstState: MutableState<Boolean>,
    private val secondState: MutableState<Boolean>,
    private val thirdState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SimpleDrawerContent(
            items = listState.value,
            solfaModel = solfaModel,
            sharedModel = sharedModel,
            text = text,
            drawerState = drawerState,
            scope = scope,
            actions = remember(sharedModel) { { selected -> sharedModel.selectFile(selected) } },
            botActions = remember { { firstState.value = true } },
            topActions = remember { { secondState.value = true } },
            midActions = remember { { thirdState.value = true } },
        )
    }

}
