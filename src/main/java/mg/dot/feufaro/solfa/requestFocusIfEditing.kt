/*
 * Requests keyboard focus for the given requester only while edit mode is on; otherwise it does
 * nothing.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

private fun requestFocusIfEditing(
    focusRequester: FocusRequester,
    editMode: MutableState<Boolean>
) {
    if (editMode.value) {
        focusRequester.requestFocus()
    }
}
