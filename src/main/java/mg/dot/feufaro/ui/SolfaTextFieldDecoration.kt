/*
 * Returns the decoration lambda for a single-line text field, wrapping the inner field in a
 * Material 3 decoration box with the shared label, placeholder and settings trailing actions. Only
 * the field's text goes to the box, which uses it to decide placeholder and label state.
 * Horizontal padding is 10dp and vertical padding is zero.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * The two flags and two actions are forwarded unchanged to SettingsTrailingActions, in the order
 * primary flag, primary action, secondary action, secondary flag.
 */
fun SolfaTextFieldDecoration(
    value: TextFieldValue,
    interactionSource: MutableInteractionSource,
    primaryFlag: Boolean,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    secondaryFlag: Boolean,
): @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    // transparent container and indicator, everything else from the theme
    val colors = TextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
    TextFieldDefaults.DecorationBox(
        value = value.text, innerTextField = innerTextField, enabled = true, singleLine = true, visualTransformation = VisualTransformation.None,
        interactionSource = interactionSource, label = TextFieldLabel, placeholder = TextFieldPlaceholder, leadingIcon = null,
        trailingIcon = {
            SettingsTrailingActions(primaryFlag, onPrimaryAction, onSecondaryAction, secondaryFlag)
        }, colors = colors,
        contentPadding = PaddingValues(
            start = 10.dp, top = 0.dp,
            end = 10.dp, bottom = 0.dp,),
    )
}
