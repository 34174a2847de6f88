package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/**
 * The share menu's actions: a row of QR, Print and Audio buttons (classId 0 and 1 of
 * DrawerUIKtLambda143). Only the spacing (6 dp vs 8 dp) and the explicit 55 dp size of variant 0
 * differ between the variants.
 */
@Composable
fun ShareFabActions(
    onAction: () -> Unit,
    onFirst: () -> Unit,
    onSecond: () -> Unit,
    variant: Int
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(if (variant == 0) 6.dp else 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (variant == 0) {
            MyFAB(onClick = onAction, containerSize = 55.dp, icon = Icons.Filled.QrCode2)
            MyFAB(onClick = onFirst, containerSize = 55.dp, icon = Icons.Filled.Print)
            MyFAB(onClick = onSecond, containerSize = 55.dp, icon = Icons.Filled.AudioFile)
        } else {
            MyFAB(onClick = onAction, icon = Icons.Filled.QrCode2)
            MyFAB(onClick = onFirst, icon = Icons.Filled.Print)
            MyFAB(onClick = onSecond, icon = Icons.Filled.AudioFile)
        }
    }
}
