/*
 * Shows a small tinted badge with the verse selection, either ":all" or the sorted numbers joined
 * by commas after ':'.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun VersesBadge(allSelected: Boolean, verses: Set<Int>) {
    Surface(
        color = MaterialTheme.colorScheme.primaryContainer,
        shape = RoundedCornerShape(4.dp)
    ) {
        // For example, {3,1} shows ":1,3", and an empty set shows only ":".
        Text(
            text = if (allSelected) ":all" else verses.sorted().joinToString(",", prefix = ":"),
            fontSize = 9.sp,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp)
        )
    }
}
