package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

/** A non-suspend extracted function to copy source data. */
fun copySourceContent(
    sourceContent: Ref.ObjectRef<String>,
    codeContent: MutableState<String>
) {
    // Copies the value at call time; later changes to element are not copied.
    val content = sourceContent.element
    codeContent.value = content
}
