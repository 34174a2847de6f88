/*
 * Renders a read-only outlined field that shows the current choice, with the menu of choices under
 * it, as the content of an ExposedDropdownMenuBox. The field and the menu share two states with
 * the caller: selected holds the text shown, and expanded decides whether the menu is open. The
 * entries are built by DropdownItemsLambda, and picking one writes both states, so the field
 * updates and the menu closes on the next recomposition.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
class DropdownBoxLambda(
    private val colors: TextFieldColors,
    private val color: Color,
    private val selected: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val items: List<String>,
    private val itemColor: Color,
    private val kind: Int
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) = with(scope) {
        val v = selected.value
        // menuAnchor with PrimaryNotEditable ties the field to the box's expand toggle, so tapping
        // it opens or closes the menu. onValueChange does nothing because readOnly keeps typing
        // out. kind 0 picks firstDropdownLabel; any other value, such as 1, picks
        // secondDropdownLabel.
        OutlinedTextField(
            value = v,
            onValueChange = {},
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable)
                .fillMaxWidth(),
            readOnly = true,
            label = if (kind == 0) firstDropdownLabel else secondDropdownLabel,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
            shape = RoundedCornerShape(12.dp),
            colors = colors
        )

        val booleanValue = expanded.value
        // Dismissing the menu, for example by tapping outside it, only clears expanded and leaves
        // selected as it was. The menu background is color, and the entries are drawn in
        // itemColor.
        ExposedDropdownMenu(
            expanded = booleanValue,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.Companion.background(color, RectangleShape),
            content = { DropdownItemsLambda(
                items,
                itemColor,
                selected,
                expanded,
                kind
            )(this) }
        )
    }

}
