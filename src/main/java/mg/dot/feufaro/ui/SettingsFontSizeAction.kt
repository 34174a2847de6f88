/*
 * Steps the display font size by 0.5 in the direction fixed at construction, and stops at a lower
 * and an upper bound.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.config.DisplayConfig

internal class SettingsFontSizeAction(
    private val displayConfigManager: DisplayConfigManager,
    private val displayConfigState: MutableState<DisplayConfig>,
    private val canDecrease: Boolean
) : () -> Unit {
    override fun invoke() {
        // The bound is checked before the step. From 8.5 a decrease gives 8.0 and then stops, and
        // from 29.5 an increase gives 30.0 and then stops. The new size goes to the manager, and
        // displayConfigState is only read here.
        if (this.canDecrease) {
        if (this.displayConfigState.value.fontSize > 8f) {
            displayConfigManager.updateFontSize(this.displayConfigState.value.fontSize - 0.5f)
        }
        } else {
        if (this.displayConfigState.value.fontSize < 30f) {
            displayConfigManager.updateFontSize(this.displayConfigState.value.fontSize + 0.5f)
        }
        }
    }
}
