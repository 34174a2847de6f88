/*
 * Wraps one of two lambdas as a single (Any) -> Unit, with classId deciding how arg and the two
 * fields are cast.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class SuggestionRowBuilder(
    private val first: Any,
    private val second: Any,
    private val dpValue: Float,
    private val classId: Int,
): (Any) -> Unit {
    override fun invoke(arg: Any) { when (classId){
        // For classId 0, arg is a LazyListScope, first is the prefix list and second is the click
        // callback; each string gets one SuggestionItem, and all of them share a null contentType
        // and the height dpValue.dp.
        0 -> with(arg as LazyListScope,){
            val items = first as List<String>
            val onPrefixClick = second as ((String) -> Unit)
            items(
                count = items.size,
                contentType = { null }
            ) {
                with(
                    SuggestionItem(
                        items = items,
                        onPrefixClick = onPrefixClick,
                        keyboardButtonHeight = dpValue.dp
                    )
                ) { Content(it) }
            }
        }
        else -> with(arg as TextLayoutResult,){
            // For any other classId, arg is a TextLayoutResult, and its pixel width converted to
            // Dp is stored in the MutableState; for example, 300 px at density 2 stores 150.dp.
            val density = first as Density
            (second as MutableState<Dp>).value = with(density) { size.width.toDp() }
            with(density) { dpValue.dp.toPx() }
        }
    }}
}
