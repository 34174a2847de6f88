/*
 * Supplies the content of a flow row, with classId choosing one of two layouts. Id 0 draws a
 * source-mode toggle and, when there is more than one drawer item, a chip per item that marks the
 * current path; any other id draws one button per stanza followed by the song's author, rhythm and
 * composer. The three untyped captures are cast differently in each branch, so a caller must pass
 * the types that branch expects, or the cast throws ClassCastException.
 */
package mg.dot.feufaro

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.launch
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

@OptIn(ExperimentalLayoutApi::class)
public class ScreenSolfaExternalSyntheticLambda14(
    private val model: SharedScreenModel,
    private val firstCapture: Any?,
    private val secondCapture: Any?,
    private val thirdCapture: Any?,
    private val classId: Int,
) : @Composable (FlowRowScope) -> Unit {
    @Composable
    override fun invoke(scope: FlowRowScope) {
        when (classId) {
            0 -> {
                val isIterang: Boolean = model.sourceModeState.value
                // Keyed on model, so the same callback object is reused across recompositions
                // until the model changes.
                val onCheckedChange: (Boolean) -> Unit = remember(model) { { model.toggleSourceMode() } } // = ScreenSolfaLambda20 id 0
                IconToggleButton(
                    checked = isIterang,
                    onCheckedChange = onCheckedChange,
                    modifier = Modifier.size(40.dp),
                    content = { ScreenSolfaLambda17(2, isIterang)() },
                )
                // In this branch the first capture must be the drawer list, the second the
                // selected path (nullable String) and the third a SolfaScreenModel.
                val drawerItems = firstCapture as List<DrawerItem>
                // With zero or one item no chips are drawn at all; with items A, B the chips read
                // "Feu 1" and "Feu 2", the one whose path equals the selected path shown bold.
                if (drawerItems.size > 1) {
                    drawerItems.forEachIndexed { index, item ->
                        val isSelected: Boolean = item.path == secondCapture as String?
                        val he: String = "Feu " + (index + 1)
                        val solfaModel = thirdCapture as SolfaScreenModel
                        // Keyed on isSelected as well, so a chip gets a new click handler whenever
                        // its selection changes.
                        val onClick = remember(isSelected, model, solfaModel, item) {
                            ScreenSolfaLambda22(isSelected, model, solfaModel, item, 0)
                        }
                        FilterChip(
                            selected = isSelected,
                            onClick = onClick,
                            label = { Text(text = he, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal) }, // = ScreenSolfaLambda23 kind 0
                            colors = FilterChipDefaults.filterChipColors(
                                containerColor = MaterialTheme.colorScheme.secondary,
                                labelColor = MaterialTheme.colorScheme.onSecondary,
                            ),
                        )
                    }
                }
            }
            else -> {
                // When nbStanzas is 0 the range 1..0 is empty and no stanza buttons appear.
                val nbStanzas: Int = model.nbStanzas.collectAsState().value
                for (i in 1..nbStanzas) {
                    // The button for the current stanza is disabled; with 3 stanzas and the
                    // current state at 2, buttons 1 and 3 are enabled and 2 is not.
                    val enabled: Boolean = i != (thirdCapture as MutableState<Int>).value
                    val stanzaScope = firstCapture as CoroutineScope
                    val scrollState = secondCapture as ScrollState
                    // The click sets the stanza first, then launches the scroll to the top in the
                    // captured scope, so the scroll runs after setStanza returns.
                    val onClick = remember(model, i, stanzaScope, scrollState) {
                        { model.setStanza(i); stanzaScope.launch { scrollState.animateScrollTo(0) }; Unit } // = ScreenSolfaLambda24 kind 0
                    }
                    MGButton(
                        onClick = onClick,
                        modifier = Modifier.padding(horizontal = 4.dp),
                        enabled = enabled,
                        content = { Text(text = i.toString()) }, // = ScreenSolfaLambda25
                    )
                }
                // All three values are collected before any text is drawn; they appear in the
                // order author (italic), rhythm, composer, not in the order they are read.
                val songAuthor: String = model.songAuthor.collectAsState().value
                val songComposer: String = model.songComposer.collectAsState().value
                val songRhythm: String = model.songRhythm.collectAsState().value
                Text(text = songAuthor, fontStyle = FontStyle.Italic)
                Text(text = songRhythm)
                Text(text = songComposer)
            }
        }
    }
}
