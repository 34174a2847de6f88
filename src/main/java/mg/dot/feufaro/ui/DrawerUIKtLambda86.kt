/*
 * Animates between search and non-search content, keyed on searchActive under the label
 * "SearchTransition". Every other captured value is forwarded unchanged to DrawerUIKtLambda124,
 * which renders each state. Changing searchActive between calls is what triggers the transition.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedContentKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

class DrawerUIKtLambda86(
    val searchActive: Boolean,
    val scrollState: ScrollState,
    val isWide: Boolean,
    val isActive: Boolean,
    val sharedSearchFocusRequester: FocusRequester,
    val onClose: Function0<*>,
    val searchText: TextFieldValue,
    val onValueChange: Function1<*, *>,
    val onDismiss: Function0<*>,
    val searchQuery: MutableInteractionSourceImpl,
    val view: Function0<*>,
    val value: Function0<*>,
    val onBack: String
) : Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as Composer
        val changed = p2 as Int
        // execute is false only when the low two bits of changed equal 2.
        val execute = (changed and 3) != 2
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(execute, changed and 1)) {
            // The content lambda is remembered under a fixed key in this composer. The same
            // DrawerUIKtLambda124 receives each target value of searchActive.
            AnimatedContentKt.AnimatedContent(
                searchActive, null, null, null, "SearchTransition", null,
                Utils_jvmKt.rememberComposableLambda(
                    135800790, composerImpl,
                    DrawerUIKtLambda124(
                        scrollState, isWide, isActive, sharedSearchFocusRequester, onClose, searchText,
                        onValueChange, onDismiss, searchQuery, view, value, onBack
                    )
                ),
                composerImpl, 1597440, 46
            )
        } else {
            // When skipping, the previously composed animated content is kept.
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
