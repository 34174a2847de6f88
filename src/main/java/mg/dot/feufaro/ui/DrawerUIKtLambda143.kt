/*
 * Draws one of two composable bodies chosen by classId, and reads its three untyped constructor
 * slots differently in each. For classId 0 or 1, the slots hold three click callbacks, in QR,
 * print and audio order, which feed a row of three MyFAB buttons. For any other value, the first
 * slot must be a Marker. The second and third slots must be MutableState objects, and they are
 * handed to the click handler of each option's DropdownMenuItem.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import mg.dot.feufaro.solfa.Marker

// classId 0 and 1: row of QR / print / audio buttons; any other classId: one menu item per marker option.
class DrawerUIKtLambda143(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int
) : @Composable (Any?) -> Unit {
    @Composable
    override fun invoke(scope: Any?) {
        // Each branch casts the slots to the kinds it needs, so a caller passing a value of
        // another kind fails only when that cast runs. In the else branch, remember(opt) keeps one
        // click handler per option across recompositions and rebuilds it only when that option
        // changes.
        when (classId) {
            // This variant fixes every button at 55.dp and uses 6.dp gaps.
            0 -> {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier) {
                    MyFAB(onClick = first as () -> Unit, size = 55.dp, icon = Icons.Filled.QrCode2)
                    MyFAB(onClick = second as () -> Unit, size = 55.dp, icon = Icons.Filled.Print)
                    MyFAB(onClick = third as () -> Unit, size = 55.dp, icon = Icons.Filled.AudioFile)
                }
            }
            // This variant leaves the button size to MyFAB's default and widens the gaps to 8.dp.
            1 -> {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier) {
                    MyFAB(onClick = first as () -> Unit, icon = Icons.Filled.QrCode2)
                    MyFAB(onClick = second as () -> Unit, icon = Icons.Filled.Print)
                    MyFAB(onClick = third as () -> Unit, icon = Icons.Filled.AudioFile)
                }
            }
            else -> {
                (first as Marker).options.forEach { opt ->
                    DropdownMenuItem(
                        text = AboutScreenKtLambda3(opt, 3),
                        onClick = remember(opt) { NewPartitionKtLambda25(opt, second as MutableState<*>, third as MutableState<*>, 1) }
                    )
                }
            }
        }
    }
}
