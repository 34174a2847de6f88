/*
 * Runs as a suspend coroutine body that copies the referenced source path into originalPathState
 * when the path is non-empty and contains no "tmp" anywhere. A null element throws at the !!
 * check.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class EditSourceComposeCoroutine(
    private val sourcePath: Ref.ObjectRef<String?>,
    private val originalPathState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if(sourcePath.element!!.isNotEmpty() && !sourcePath.element!!.contains("/tmp/") &&
            !sourcePath.element!!.contains("tmp") &&
            !sourcePath.element!!.contains("_tmp")
        ) {
            originalPathState.value = sourcePath.element!!
        }
    }
}
