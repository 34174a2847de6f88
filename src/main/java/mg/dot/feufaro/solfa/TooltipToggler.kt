/*
 * Shows the tooltip when showTooltipWarn is true and dismisses it otherwise; the flag is fixed at
 * construction, so a changed flag needs a new instance.
 */
package mg.dot.feufaro.solfa

import androidx.compose.foundation.MutatePriority
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TooltipState

@OptIn(ExperimentalMaterial3Api::class)
internal class TooltipToggler(
    private val showTooltipWarn: Boolean,
    private val tooltipState: TooltipState
) {
    suspend operator fun invoke() {
        if (showTooltipWarn) {
            tooltipState.show(MutatePriority.Default)
        } else {
            tooltipState.dismiss()
        }
    }
}
