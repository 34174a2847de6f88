/*
 * Puts the held source back into the editor and clears the saved pre-build text.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

fun resetEditorContent(
    sourceContent: Ref.ObjectRef<String>,
    codeContent: MutableState<String>,
    previousCodeContentBeforeBuild: MutableState<String?>
) {
    codeContent.value = sourceContent.element
    previousCodeContentBeforeBuild.value = null
}
