/*
 * Returns a lambda whose receiver is `AnimatedVisibilityScope`, so it can only be invoked as the
 * content of an `AnimatedVisibility`. It lays out two floating buttons in a row spaced 4dp apart.
 * The `size` Int is turned into dp for both buttons, so 40 gives two 40dp buttons.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Remove / add buttons shown as the content of an AnimatedVisibility.
 */
fun DrawerFabRow(
    onRemove: () -> Unit,
    onAdd: () -> Unit,
    size: Int,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
    ) {
        // The remove button comes first in the row, so it sits to the left of add.
        MyFAB(onRemove, size.dp, Icons.Filled.Remove)
        MyFAB(onAdd, size.dp, Icons.Filled.Add)
    }
}
