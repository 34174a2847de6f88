/*
 * Builds a callback that, on each call, launches a coroutine in the given scope to run
 * editSourceComposeSecond with the captured reference and states; the callback returns without
 * waiting for that work.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import mg.dot.feufaro.viewmodel.SolfaScreenModel

fun editSourceSecondAction(
    scope: CoroutineScope,
    element: Ref.ObjectRef<Any?>,
    elements: MutableState<Any?>,
    model: SolfaScreenModel,
    current: MutableState<Any?>,
    page: MutableState<Any?>
): () -> Unit = {
    scope.launch {
        editSourceComposeSecond(
            element,
            elements,
            model,
            current,
            page
        )
    }
}
