/*
 * Closes the dialog only while edit mode is off.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState

internal fun dismissUnlessEditing(onDismiss: () -> Unit, isEditMode: MutableState<Boolean>) {
    if (!isEditMode.value) onDismiss()
}
