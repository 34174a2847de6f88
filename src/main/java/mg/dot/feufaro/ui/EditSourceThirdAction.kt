/*
 * Builds a callback that starts a coroutine in the given scope to run editSourceComposeThird with
 * the captured source, label and states. Each call launches its own coroutine and returns without
 * waiting for it.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import mg.dot.feufaro.viewmodel.SolfaScreenModel

fun editSourceThirdAction(
    scope: CoroutineScope,
    source: Ref.ObjectRef<Any?>,
    model: SolfaScreenModel,
    label: String,
    navigator: MutableState<Any?>,
    clipboard: MutableState<Any?>
): () -> Unit {
    return {
        scope.launch {
            editSourceComposeThird(
                source,
                model,
                label,
                navigator,
                clipboard
            )
        }
    }
}
