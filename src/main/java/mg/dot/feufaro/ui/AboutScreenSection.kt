/*
 * Builds one of several Compose elements from three untyped values and an integer classId. Each
 * branch casts f0, f1 and f2 to the types it expects, so the caller must pass matching values or
 * the cast throws during composition. Branch 0 lists link chips in a scrolling column, and branch
 * 1 draws a clickable marker tile inside a flow row. Branches 2 to 5 build buttons whose click
 * handlers are DrawerAction objects kept by remember, and any other id shows a two-line text
 * block. Chip labels are drawn through AboutScreenContent with id 4.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DrawerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.FlowRowScope
import mg.dot.feufaro.solfa.Marker
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class AboutScreenSection(
    private val f0: Any?,
    private val f1: Any?,
    private val f2: Any?,
    private val classId: Int
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            // f0 must be a ScrollState, f1 a list of label/URL pairs and f2 the URI handler; an
            // empty list yields an empty column.
            0 -> Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(f0 as ScrollState),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                val h = f2 as AndroidUriHandler
                // Chips appear in list order, and each click opens that pair's URL through the
                // handler cast once above the loop.
                for ((label, url) in f1 as List<Pair<String, String>>) {
                    AssistChip(
                        onClick = { h.openUri(url) },
                        label = { AboutScreenContent(label, 4)() },
                        leadingIcon = assistChipLeadingIcon,
                        trailingIcon = assistChipTrailingIcon,
                        shape = RoundedCornerShape(12.dp)
                    )
                }
            }
            1 -> Box(
                modifier = (f0 as FlowRowScope).run {
                    Modifier.weight(1F)
                }
                    .padding(4.dp)
                    .background(Color.Gray, shape = RectangleShape)
                    .clickable(onClick = { (f1 as Function1<Marker, Unit>).invoke(f2 as Marker) })
                    .padding(7.dp, 2.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = (f2 as Marker).abbr,
                    color = MaterialTheme.colorScheme.surface,
                    fontSize = MaterialTheme.typography.titleSmall.fontSize
                )
            }
            2 -> TextButton(
                onClick = remember(f0) {
                    DrawerAction((f0 as Function2<MutableState<Boolean>, MutableState<Int>, Unit>),
                        f1 as MutableState<Boolean>, f2 as MutableState<Int>, 3)
                },
                content = textButtonLabel
            )
            3 -> TextButton(
                onClick = remember(f0) {
                    // Keying works as in branch 2; f0 is cast to a Function1 of any argument
                    // types, and the action gets 4 where branch 2 passes 3.
                    DrawerAction((f0 as Function1<*, *>),
                        f1 as MutableState<Boolean>, f2 as MutableState<Int>, 4)
                },
                content = textButtonLabelAlternate
            )
            4 -> IconButton(
                onClick = remember(f0, f1, f2) {
                    DrawerAction(f0 as SolfaScreenModel, f1 as CoroutineScope, f2 as DrawerState)
                },
                content = iconButtonIcon
            )
            5 -> TextButton(
                onClick = remember(f0, f1) {
                    DrawerAction(f0 as SharedScreenModel, f1 as String, f2 as MutableState<*>, 8)
                },
                content = textButtonLabelSecondary
            )
            else -> Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // f0 and f1 are joined into the one-line title, and f2 becomes the subtitle; any
                // null or non-String value fails its cast, and both lines are cut with an
                // ellipsis.
                Text(
                    f0 as String + (f1 as String),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    f2 as String,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
