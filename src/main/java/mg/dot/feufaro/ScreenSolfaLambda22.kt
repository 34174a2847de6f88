/*
 * Builds a no-argument callback with two behaviours chosen by kind. Kind 0 reloads the drawer
 * item's file into the solfa model, unless arranging was on. Any other kind toggles the key
 * transposition: it either clears it or shifts the song to C, then stops playback, rewinds and
 * closes the dialog state.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import java.util.Locale
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class ScreenSolfaLambda22(
	private val wasArrangingWhenOpened: Boolean,
	private val sharedModel: SharedScreenModel,
	private val modelOrState: Any?,
	private val itemOrDialogState: Any?,
	private val kind: Int,
) : () -> Unit {
	override fun invoke() {
		when (kind) {
			0 -> {
				if (!wasArrangingWhenOpened) {
					sharedModel.reset()
					val item = itemOrDialogState as DrawerItem
					(modelOrState as SolfaScreenModel).loadFromFile(item.path)
				}
			}
			else -> {
				@Suppress("UNCHECKED_CAST")
				val transpositionState = modelOrState as MutableState<Int>
				if (wasArrangingWhenOpened) {
					transpositionState.value = 0
					sharedModel.setTranspositionInterval(0)
					sharedModel.transpToCInt.value = 0
					sharedModel.stopMidi()
					sharedModel.seekTo(0.0f)
				} else {
					// Semitones from C to the song's key
					when (
						val currentKeyUpper = sharedModel.songKey.value
							.removeSuffix("m")
							.trim()
							.uppercase(Locale.ROOT)
					) {
						"C" -> 0
						"DB" -> 1
						"D" -> 2
						"EB" -> 3
						"E" -> 4
						"F" -> 5
						"GB" -> 6
						"G" -> 7
						"AB" -> 8
						"A" -> 9
						"BB" -> 10
						"B" -> 11
						else -> 0
					}.also {
						// Example: a key of "Ebm" loses its "m", becomes "EB" and maps to 3, so
						// the local state becomes -3 and transpToCInt becomes 3. Sharps, blanks
						// and any other spelling fall to else and give 0.
						transpositionState.value = -it
						sharedModel.transpToCInt.value = it
						sharedModel.stopMidi()
						sharedModel.seekTo(0.0f)
					}
				}
				@Suppress("UNCHECKED_CAST")
				val dialogState = itemOrDialogState as MutableState<Boolean>
				dialogState.value = false
			}
		}
	}
}
