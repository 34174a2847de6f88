/*
 * Fills the drawer's lazy list in a fixed order: section 1, section 2, the playlists and section
 * 4, each opened by a sticky header. A section's rows are added only while its expanded flag is
 * true. Every list, flag and selection set is read through its MutableState when the builder runs,
 * so a later call shows whatever has changed since. The playlists part adds one keyed header per
 * playlist and, when that playlist's name is in selectedNames, one row per song.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.`Latch$await$2$2`
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$3`
import mg.dot.feufaro.data.ActivePlaylistSong
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class SimpleDrawerContentLambda22 (
    private val section1Expanded: androidx.compose.runtime.MutableState<Boolean>,
    private val section1Items: androidx.compose.runtime.MutableState<List<Any>>,
    private val query: String,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState,
    private val sharedModel: SharedScreenModel,
    private val solfaModel: SolfaScreenModel,
    private val onClose: (DrawerItem) -> Unit,
    private val playlists: androidx.compose.runtime.MutableState<List<PlaylistUi>>,
    private val section4Items: androidx.compose.runtime.MutableState<List<Any>>,
    private val section2Expanded: androidx.compose.runtime.MutableState<Boolean>,
    private val section2Items: androidx.compose.runtime.MutableState<List<Any>>,
    private val playlistsExpanded: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedNames: androidx.compose.runtime.MutableState<Set<String>>,
    private val expandedPlaylists: androidx.compose.runtime.MutableState<Boolean>,
    private val section4Expanded: androidx.compose.runtime.MutableState<Boolean>,
) : kotlin.jvm.functions.Function1<androidx.compose.foundation.lazy.LazyListScope, Unit> {
    override fun invoke(listScope: androidx.compose.foundation.lazy.LazyListScope) {
        val section1Header = SimpleDrawerContentLambda25(this.section1Expanded, this.section1Items, 0)
        // stickyHeader keeps the header pinned at the top while its rows scroll under it; the
        // header object is made outside the slot lambda and called with the item scope.
        listScope.stickyHeader { section1Header(this) }
        if (this.section1Expanded.value) {
            val section = this.section1Items.value
            val sectionContentType = PlaylistEditorItems3(6, section)
            val sectionItem = SimpleDrawerContentItems4(section, this.query, this.scope, this.drawerState, this.sharedModel, this.solfaModel, this.onClose, this.playlists, this.section4Items)
            // A null key means rows are identified by position; an empty list adds no rows, but
            // the header still shows.
            listScope.items(section.size, null, sectionContentType) { index -> sectionItem(this, index) }
        }
        val section2Header = SimpleDrawerContentLambda25(this.section2Expanded, this.section2Items, 1)
        listScope.stickyHeader { section2Header(this) }
        if (this.section2Expanded.value) {
            val photos = this.section2Items.value
            val photosContentType = PlaylistEditorItems3(7, photos)
            val photoItem = SimpleDrawerContentItems8(photos, this.query, this.scope, this.drawerState, this.sharedModel, this.solfaModel, this.onClose, this.playlists)
            listScope.items(photos.size, null, photosContentType) { index -> photoItem(this, index) }
        }
        val playlistsHeader = SimpleDrawerContentLambda27(this.sharedModel, this.playlistsExpanded, this.playlists)
        listScope.stickyHeader { playlistsHeader(this) }
        if (this.playlistsExpanded.value) {
            for (playlist in this.playlists.value) {
                // Open state is looked up by name, so two playlists with the same name open and
                // close together; LazyColumn also needs the "pl_" keys below to be unique, so
                // playlist names must be distinct.
                val isOpen = this.selectedNames.value.contains(playlist.name)
                val songs = playlist.songs
                // only songs that resolve to a drawer item can be played
                val activeSongs = songs.mapNotNull { song ->
                    song.item?.let { item -> ActivePlaylistSong(item.path, song.entry.stanzas) }
                }
                // activeSongs goes to both the header and the song rows; with three songs of which
                // one has no item, it holds two entries while songs.size stays three, so song row
                // indexes follow songs, not activeSongs.
                val playlistHeader = SimpleDrawerContentLambda28(playlist, isOpen, this.sharedModel, this.scope, activeSongs, this.drawerState, this.solfaModel, this.onClose, this.expandedPlaylists)
                listScope.item(key = "pl_" + playlist.name) { playlistHeader(this) }
                if (isOpen) {
                    val songKey = ThemeLambda0(13, playlist)
                    val songItem = SimpleDrawerContentSongItems4(songs, this.query, this.scope, this.sharedModel, playlist, activeSongs, this.drawerState, this.solfaModel, this.onClose)
                    // Adds one row per song, songs without an item included; the key and content
                    // type are both built from songs, and the key also uses songKey for this
                    // playlist.
                    listScope.items(songs.size, `Latch$await$2$2`(28, songKey, songs), `RootMeasurePolicy$measure$3`(6, songs)) { index -> songItem(this, index) }
                }
            }
        }
        val section4Header = SimpleDrawerContentLambda25(this.section4Expanded, this.section4Items, 2)
        listScope.stickyHeader { section4Header(this) }
        // Section 4 comes after every playlist row, so opening playlists pushes its rows further
        // down the list.
        if (this.section4Expanded.value) {
            val genres = this.section4Items.value
            val genresContentType = PlaylistEditorItems3(8, genres)
            val genreItem = SimpleDrawerContentItemsIndexed3(genres, this.query, this.scope, this.drawerState, this.sharedModel, this.solfaModel, this.onClose)
            listScope.items(genres.size, null, genresContentType) { index -> genreItem(this, index) }
        }
    }
}
