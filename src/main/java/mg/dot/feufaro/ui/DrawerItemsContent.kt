/*
 * Renders one row of a navigation-drawer playlist for each index, for use inside a lazy list. A
 * row with a blank path draws nothing. Otherwise the row is highlighted when its path matches
 * activePath. Clicking a row launches a coroutine in the given scope that closes the drawer, then
 * asks sharedScreenModel to stop with a callback that calls solfaScreenModel.setStop for that
 * path, then reports the path through onSongSelected. The trailing badge observes
 * sharedScreenModel.activeActionJob, so it recomposes whenever that job changes.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import feufaro.composeapp.generated.resources.Res
import feufaro.composeapp.generated.resources.library_music_24px
import feufaro.composeapp.generated.resources.play_arrow_20px
import feufaro.composeapp.generated.resources.stop_20px

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel

import org.jetbrains.compose.resources.painterResource

import unnamed.SharedScreenModel

/**
 * Bundles everything a row needs so the caller builds it once and invokes it for each list index.
 * items must cover every index the list passes in.
 */
class DrawerItemsContent(
    private val items: List<DrawerItem>,
    private val activePath: String,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val sharedScreenModel: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val onSongSelected: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // Blank or whitespace-only paths emit no composable, which leaves an empty slot in the
        // list.
        if (item.path.isNotBlank()) {
            val isSelected = item.path == activePath

            // The badge shows the stop icon only when this row is selected and activeActionJob is
            // non-null. For example, a selected row with no job, or an unselected row while a job
            // runs, shows play.
            NavigationDrawerItem(
                label = {
                    Text(
                        item.title,
                        color = MaterialTheme.colorScheme.secondary,
                        fontWeight = FontWeight.Bold
                    )
                },
                selected = isSelected,
                onClick = {
                    scope.launch {
                        // close() suspends until the drawer finishes closing, so the stop request
                        // and the selection below run only after it returns. If close() is
                        // cancelled, those later steps are skipped.
                        drawerState.close()
                        sharedScreenModel.stopIfPathEquals(previousPath = item.path, onStop = {
                            solfaScreenModel.setStop(item.path)
                        })
                        // Runs last, after the stop call has returned, so the caller receives the
                        // new path only once stopping has been requested.
                        onSongSelected(item.path)
                    }
                },
                modifier = Modifier.padding(
                    horizontal = 12.dp,
                    vertical = 2.dp
                ),
                icon = {
                    Icon(
                        painter = painterResource(Res.drawable.library_music_24px),
                        contentDescription = "Playlist",
                        modifier = Modifier.size(24.dp)
                    )
                },
                badge = {
                    val activeActionJob by sharedScreenModel
                        .activeActionJob
                        .collectAsState()
                    Icon(
                        if (isSelected && activeActionJob != null)
                            painterResource(Res.drawable.stop_20px)
                        else
                            painterResource(Res.drawable.play_arrow_20px),
                        contentDescription = "Play"
                    )
                },
                shape = RoundedCornerShape(5.dp),
                colors = NavigationDrawerItemDefaults.colors(
                    selectedContainerColor = MaterialTheme.colorScheme.secondary.copy(alpha = .5f),
                    selectedTextColor = MaterialTheme.colorScheme.onSecondary
                )
            )
        }
    }
}
