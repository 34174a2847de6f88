package mg.dot.feufaro

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.google.android.gms.internal.mlkit_vision_barcode.zzqx
import com.google.android.gms.internal.mlkit_vision_barcode.zzqy
import mg.dot.feufaro.solfa.TUOEditState

class TUODetailDialogArrowIcons(
    private val durations: List<String>,
    private val editState: TUOEditState,
    private val classId: Int
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                Icon(
                    zzqx.getKeyboardDoubleArrowLeft(), "Diminuer z time",
                    tint = if (durations.indexOf(editState.silentDuration) > 0) Color.LightGray else Color.DarkGray
                )
            }

            else -> {
                Icon(
                    zzqy.getKeyboardDoubleArrowRight(), "Augmenter z time",
                    tint = if (durations.indexOf(editState.silentDuration) < durations.lastIndex) Color.LightGray else Color.DarkGray
                )
            }
        }
    }
}
