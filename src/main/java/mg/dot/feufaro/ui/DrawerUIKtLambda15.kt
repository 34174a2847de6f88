/*
 * Fills an AnimatedVisibility content slot with QRDisplay. It passes the shared model, the solfa
 * model's file repository, and qrData's playlist name and raw text; both of those are null when
 * qrData is null. The two classId branches differ only in the number given to DrawerUIKtLambda17,
 * 20 or 21.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import unnamed.SharedScreenModel.QRData

class DrawerUIKtLambda15(
    private val sharedScreenModel: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val qrData: QRData?,
    private val classId: Int
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        when (classId) {
            0 -> {
                // remember keyed on sharedScreenModel keeps the same DrawerUIKtLambda17 instance
                // while that model is unchanged, so QRDisplay does not get a fresh object on each
                // recomposition.
                QRDisplay(
                    sharedScreenModel,
                    solfaScreenModel.fileRepository,
                    qrData?.playlistName,
                    qrData?.rawText,
                    remember(sharedScreenModel) { DrawerUIKtLambda17(sharedScreenModel, 20) }
                )
            }
            else -> {
                QRDisplay(
                    sharedScreenModel,
                    solfaScreenModel.fileRepository,
                    qrData?.playlistName,
                    qrData?.rawText,
                    remember(sharedScreenModel) { DrawerUIKtLambda17(sharedScreenModel, 21) }
                )
            }
        }
    }
}
