/*
 * Builds the drawer's scrolling list by remembering a SimpleDrawerContentLambda22 list builder and
 * handing it to a full-size LazyColumn. The builder is made from the section lists, the search
 * query, the playlists, the coroutine scope, the drawer state and the two screen models. Lists,
 * flags and selections are passed as MutableState holders, so the builder reads their current
 * values each time the list content runs, not values fixed when it was made.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * Holds every piece of drawer state the list needs; listState is used only by the LazyColumn and
 * is never passed to the builder.
 */
class SimpleDrawerContentLambda10 (
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val section1Items: androidx.compose.runtime.MutableState<List<Any>>,
    private val query: String,
    private val playlists: androidx.compose.runtime.MutableState<List<PlaylistUi>>,
    private val section4Items: androidx.compose.runtime.MutableState<List<Any>>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState,
    private val sharedModel: SharedScreenModel,
    private val solfaModel: SolfaScreenModel,
    private val onClose: (DrawerItem) -> Unit,
    private val section2Items: androidx.compose.runtime.MutableState<List<Any>>,
    private val playlistsExpanded: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedNames: androidx.compose.runtime.MutableState<Set<String>>,
    private val section1Expanded: androidx.compose.runtime.MutableState<Boolean>,
    private val section2Expanded: androidx.compose.runtime.MutableState<Boolean>,
    private val expandedPlaylists: androidx.compose.runtime.MutableState<Boolean>,
    private val section4Expanded: androidx.compose.runtime.MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Keyed on twelve of the inputs, so the same builder instance survives recompositions and
        // is rebuilt only when one of those keys changes.
        val drawerContent = remember(
            this.section1Items,
            this.query,
            this.playlists,
            this.section4Items,
            this.scope,
            this.drawerState,
            this.sharedModel,
            this.solfaModel,
            this.onClose,
            this.section2Items,
            this.playlistsExpanded,
            this.selectedNames,
        ) { SimpleDrawerContentLambda22(this.section1Expanded, this.section1Items, this.query, this.scope, this.drawerState, this.sharedModel, this.solfaModel, this.onClose, this.playlists, this.section4Items, this.section2Expanded, this.section2Items, this.playlistsExpanded, this.selectedNames, this.expandedPlaylists, this.section4Expanded) }
        // The scroll position lives in the caller's listState, so it is kept when this class is
        // recreated with a new builder.
        LazyColumn(modifier = Modifier.fillMaxSize(), state = this.listState, content = drawerContent)
    }
}
