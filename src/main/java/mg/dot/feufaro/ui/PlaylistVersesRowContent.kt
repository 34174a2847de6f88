/*
 * Fills a FlowRow with a "Tout" chip followed by one numbered chip for each verse from 1 to
 * totalVerses. Whether a chip looks selected comes from allSelected and the row's selectedVerses.
 * Clicks go only to the callbacks, and the function keeps no state.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
internal fun FlowRowScope.PlaylistVersesRow(
    row: PlaylistSongRow,
    allSelected: Boolean,
    onToggleVerse: (Int) -> Unit,
    onSelectAll: () -> Unit
) {
    // If total is zero or negative, the loop range is empty and only the "Tout" chip shows.
    val total = row.totalVerses

    // Chip "Tout sélectionner"
    FilterChip(
        selected = allSelected,
        onClick = onSelectAll,
        label = { Text("Tout", style = MaterialTheme.typography.labelSmall) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.secondary,
            selectedLabelColor = MaterialTheme.colorScheme.onSecondary
        ),
        shape = RoundedCornerShape(12.dp)
    )

    // Chips individuels par verset
    for (v in 1..total) {
        // allSelected marks every chip as selected, and a null set selects none; with {1,3} and
        // four verses, chips 1 and 3 are selected.
        val isSelected = allSelected || row.selectedVerses?.contains(v) == true

        // Verse chips use primary colors while "Tout" uses secondary colors, so the two kinds look
        // different when selected.
        FilterChip(
            selected = isSelected,
            onClick = { onToggleVerse(v) },
            label = { Text("$v", style = MaterialTheme.typography.labelSmall) },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.primary,
                selectedLabelColor = MaterialTheme.colorScheme.onPrimary
            ),
            shape = RoundedCornerShape(12.dp)
        )
    }
}
