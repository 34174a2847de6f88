/*
 * Supplies composable content for two slots chosen by kind. Kind 0 renders a text label, bold when
 * isSelected is true. Any other kind renders a 48 dp round IconButton on the theme's primary
 * colour; its click runs the supplied callback, and its content is a remembered
 * ScreenSolfaLambda17 built from isSelected.
 */
package mg.dot.feufaro

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class ScreenSolfaLambda23(
	private val labelOrOnClick: Any?,
	private val isSelected: Boolean,
	private val kind: Int,
) : (Composer, Int) -> Unit {
	override fun invoke(
		composer: Composer,
		changed: Int,
	) {
		when (kind) {
			0 -> {
				val impl = composer as ComposerImpl
				// When the low two bits of changed equal 2, no input changed, so the composer may
				// skip this body and jump to the end of its group.
				if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
					val weight = if (isSelected) FontWeight.Bold else FontWeight.Normal
					Text(
						text = labelOrOnClick as String,
						fontWeight = weight,
					)
				} else {
					impl.skipToGroupEnd()
				}
			}
			else -> {
				val impl = composer as ComposerImpl
				if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
					@Suppress("UNCHECKED_CAST")
					val onClose = labelOrOnClick as () -> Unit
					IconButton(
						onClick = onClose,
						modifier = Modifier.size(48.dp).background(
							MaterialTheme.colorScheme.primary,
							CircleShape,
						),
						content = rememberComposableLambda(
							1727833780,
							true,
							ScreenSolfaLambda17(5, isSelected),
						),
					)
				} else {
					impl.skipToGroupEnd()
				}
			}
		}
	}
}
