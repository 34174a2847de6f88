/*
 * Row content that shows the captured number as text. It skips the call when the change flags mark
 * its inputs as unchanged and the composer allows skipping.
 */
package mg.dot.feufaro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

class ScreenSolfaLambda25(
	private val number: Int,
) : (RowScope, Composer, Int) -> Unit {
	override fun invoke(
		scope: RowScope,
		composer: Composer,
		changed: Int,
	) {
		val impl = composer as ComposerImpl
		if (impl.shouldExecute((changed and 0x11) != 0x10, changed and 1)) {
			Text(
				text = number.toString(),
			)
		} else {
			impl.skipToGroupEnd()
		}
	}
}
