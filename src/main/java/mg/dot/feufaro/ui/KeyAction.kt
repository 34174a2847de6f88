/*
 * Packs one of three click actions into a no-argument function, with classId deciding how the four
 * untyped fields are cast. Each branch casts to fixed types, so the arguments must match the
 * chosen classId, or invoke fails with a cast exception.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

internal class KeyAction(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val fourth: Any,
    private val classId: Int,
): () -> Unit{
    override fun invoke() { when(classId){
        // For classId 0, first is the key string: "⌫" runs second, "↓" runs third, and any other
        // key, such as "5", becomes fourth("5").
        0 -> when (val key = first as String) {
            "⌫" -> (second as () -> Unit)()
            "↓" -> (third as () -> Unit)()
            else -> (fourth as (String) -> Unit)(key)
        }
        // classId 1 launches in the scope held by first and also passes that scope as the drawer
        // action's second argument; any other classId reads the DrawerState from fourth instead of
        // second.
        1 -> (first as CoroutineScope).launch(
            block = solfaDrawerAction(
                second as DrawerState,
                first,
                third as SharedScreenModel,
                fourth as SolfaScreenModel,
            )
        )
        else -> with(first as CoroutineScope,){
            val shared = second as SharedScreenModel
            val ui = third.let { (it as PlaylistUi) }
            launch(block = playlistDrawerAction(
                shared,
                ui,
                fourth as DrawerState,
            ))
        }
    }}
}
