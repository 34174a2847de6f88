/*
 * Holds the state that the song, drawer, playlist and MIDI screens share, mostly as StateFlows
 * with private writers and read-only views, plus a few Compose states. Derived flows such as
 * playlistItems, favItems, playlistsUi, playlistStanzas and allowedStanzas combine the stored path
 * lists with the drawer items or the active playlist and recompute whenever either side changes.
 * Playlists are kept as JSON in playlists.json under the app's public folder. Favourites are kept
 * as newline-joined paths in settings. Playback goes through a single FMediaPlayer, which
 * loadNewSong replaces after the running parse finishes; togglePlayPause, stopMidi, stopPlayer and
 * seekTo then drive it and mirror its state into isPlay, isPos, currentPos and activeActionJob.
 */
package unnamed

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import mg.dot.feufaro.AndroidFileRepository
import mg.dot.feufaro.data.ActivePlaylistSong
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.PlaylistSongEntry
import mg.dot.feufaro.data.PlaylistWithSongs
import mg.dot.feufaro.data.PlaylistsFile
import mg.dot.feufaro.midi.FMediaPlayer
import mg.dot.feufaro.provideSettings
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.ScreenSolfaLambda6
import mg.dot.feufaro.ui.loadSongsOnDrawerOpen
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import mg.dot.feufaro.ui.pollPlaybackPosition
import mg.dot.feufaro.solfa.TimeUnitObject
import mg.dot.feufaro.viewmodel.MidiMarkers
import mg.dot.feufaro.togglePlaylist

class SharedScreenModel(internal val fileRepository: AndroidFileRepository) : ScreenModel {

    /**
     * Labels for the Prev, Next and Load controls, each starting as a placeholder ending in "...".
     */
    val _nextLabel = MutableStateFlow("Next ...");val nextLabel = _nextLabel.asStateFlow()
    private val _prevLabel = MutableStateFlow("Prev ...");val prevLabel = _prevLabel.asStateFlow()
    private val _loadLabel = MutableStateFlow("Load ...")

    val _measure = MutableStateFlow("");val measure = _measure.asStateFlow()

    val _songTitle = MutableStateFlow("")
    val songTitle = _songTitle.asStateFlow()
    private val _stanza = MutableStateFlow(0)
    val stanza = _stanza.asStateFlow()
    val _songKey = MutableStateFlow("")
    val songKey = _songKey.asStateFlow()
    private val _originalKey = MutableStateFlow("")
    val _transposeAsIf = MutableStateFlow("")
    val _songAuthor = MutableStateFlow("")
    val songAuthor = _songAuthor.asStateFlow()
    val _songComposer = MutableStateFlow("")
    val songComposer = _songComposer.asStateFlow()
    val _songRhythm = MutableStateFlow("")
    val songRhythm = _songRhythm.asStateFlow()
    // Number of stanzas for the active song
    val _nbStanzas = MutableStateFlow(0)
    val nbStanzas = _nbStanzas.asStateFlow()

    // Master list of all syllables/markers/TUO
    private val _tuoList = MutableStateFlow<List<TimeUnitObject>>(emptyList())
    val tuoList = _tuoList.asStateFlow()
    fun updateFullTUOList(newList:List<TimeUnitObject>){
        _tuoList.value = newList
    }

    val _playlist = MutableStateFlow<List<String>>(emptyList())
    val _nextPlayed = MutableStateFlow(0)
    var playlist: List<String>
        get() = _playlist.value
        set(value) { _playlist.value = value }

    /**
     * Scratch list that reset() empties; it holds untyped items, so readers must check what they
     * take out.
     */
    val tempTimeUnitObjectList = mutableListOf<Any>()
    private val _isLoading = MutableStateFlow(false)

    private val _searchTitle = MutableStateFlow("")
    val searchTitle = _searchTitle.asStateFlow()

    // Full drawerItems list
    internal val _drawerItems = MutableStateFlow<List<DrawerItem>>(emptyList())
    val drawerItems = _drawerItems.asStateFlow()

    /**
     * Settings store used for the favourites, the saved path lists, the instrument per voice and,
     * through the player, the count-in flag.
     */
    val prefs = provideSettings()
    private val _currentBpmFlow = MutableStateFlow(120f)
    val currentBpmFlow = _currentBpmFlow.asStateFlow()

    val _optimColGrid = MutableStateFlow(0);
    val optimColNbGrid = _optimColGrid.asStateFlow();val optimColGrid get() = optimColNbGrid

    val internalItems = _drawerItems.map { items ->
        items.filter {
            !it.path.startsWith("http", ignoreCase = true)
        }
    }.stateIn(screenModelScope, SharingStarted.Lazily, emptyList())

    val externalItems = _drawerItems.map { items ->
        items.filter {
            it.path.startsWith("http", ignoreCase = true)
        }
    }.stateIn(screenModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Integer form of the measure, starting at 4 until a song sets it.
     */
    val _measureInt = MutableStateFlow(4);val measureInt = _measureInt.asStateFlow()

    val _silentDurationBefore = MutableStateFlow(0)

    val silentDurationBefore = _silentDurationBefore.asStateFlow()

    /**
     * Name of the JSON file, resolved against fileRepository.getAppPublicFolder() by every
     * playlist read and write below.
     */
    val playlistFilename = "playlists.json"

    // Selected playlist
    private val _playlistPaths = MutableStateFlow<List<String>>(emptyList())

    /**
     * Keeps the order of the selected paths and drops any path with no matching drawer item, so
     * the result can be shorter than _playlistPaths.
     */
    val playlistItems = combine(_playlistPaths, _drawerItems) { paths, items ->
        paths.mapNotNull { path ->
            items.firstOrNull { it.path == path }
        }
    }.stateIn(
        screenModelScope,
        SharingStarted.Lazily,
        emptyList<DrawerItem>()
    )

    // --- FAVORITES ---
    private val _favoritePaths = MutableStateFlow<List<String>>(emptyList())

    // All favorites (for FAB / playlist view)
    val favItems = combine(_favoritePaths, _drawerItems) { paths, items ->
        paths.mapNotNull { p ->
            items.find { it.path == p }?.copy(isFavorite = true)
        }
    }.stateIn( screenModelScope, SharingStarted.Lazily,  emptyList())

    val playlistNames = MutableStateFlow(emptyList<String>())
    /**
     * Starts on the same name as the default playlist that loadPlaylists writes when the file is
     * missing or blank.
     */
    val selectedPlaylist = MutableStateFlow("Dimanche Matin")
    val currentPlaylistRawText = MutableStateFlow("") // Texte pour l'éditeur
    val playlistSectionExpanded = MutableStateFlow(false)
    val expandedPlaylistNames = MutableStateFlow(emptySet<String>())
    internal val _playlistsRaw = MutableStateFlow<List<PlaylistWithSongs>>(emptyList())

    /**
     * Starts eagerly, so the playlists view is already computed when the drawer first opens.
     */
    val playlistsUi = combine(_playlistsRaw, _drawerItems) { raw, items ->
        playlistsWithItems(raw, items)
    }.stateIn(
        screenModelScope, SharingStarted.Eagerly,  emptyList()
    )

    private val _activePlaylist = MutableStateFlow<List<ActivePlaylistSong>>(emptyList())
    private val _activeFilePathFlow = MutableStateFlow("")

    // Les stanza de la playlist active pour le morceau courant
    val playlistStanzas = combine(
        _activePlaylist, _activeFilePathFlow,
        _nbStanzas
    ) { playlist,path, nbStanzas->
        val inPlaylist =  playlist.any { samePath(it.path, path) }
        // Path matching uses samePath, so a full content path and its file-name suffix count as
        // the same song.
        if (!inPlaylist) return@combine   emptyList<Int>()
        if (path.isBlank()) return@combine   emptyList<Int>()
        // 1) Carte active (autoritaire sur les stanzas "à autoriser")
        val active = playlist.firstOrNull { samePath(it.path, path) }
        val activeStanzasSelected = active?.stanzas.orEmpty()
        if (activeStanzasSelected.isNotEmpty()) return@combine    activeStanzasSelected

        // 2) Sinon, playlist[path] si elle existe (même si filtrée à vide)
        val playlistStanza = playlist.firstOrNull { samePath(it.path, path) }
        // Reached only when the entry lists no stanzas, so with nbStanzas = 3 this yields [1, 2,
        // 3].
        if (playlistStanza != null) return@combine playlistStanza.stanzas.ifEmpty { (1..nbStanzas).toMutableList() }

        emptyList<Int>()
    }.stateIn(screenModelScope, SharingStarted.Eagerly, emptyList<Int>())

    // Liste vide = tout autorisé, sinon stanzas autorisés pour le morceau actif
    val allowedStanzas = combine(
        playlistStanzas,
        _nbStanzas
    ) { planned, nbStanza ->
        val result = if (planned.isEmpty()) (1..nbStanza).toList() else planned
        result
    }.stateIn(screenModelScope, SharingStarted.Eagerly, emptyList())

    // The song screen's stanza buttons: one per allowed stanza.
    val stanzas = allowedStanzas

    /**
     * Single JSON configuration for every read and write of playlists.json; prettyPrint writes the
     * file indented.
     */
    val jsonFormat = Json {
        prettyPrint = true
        ignoreUnknownKeys = true // ignore les champs inconnus au décodage
    }

    /**
     * Runs after the properties above it exist; each call only launches a coroutine, so the
     * drawer, favourites and playlist start empty and fill in asynchronously.
     */
    init {
        loadItems()

        // load favorites list
        loadPlaylistFromDisk("favoris")
        loadPlaylistFromDisk("playlist")
    }

    // filtered songs
    val filteredSongs = combine(
        drawerItems,
        searchTitle,
    ) { all, query ->
        // No search query → empty list
        if (query.isBlank()) {
            emptyList()
        }
        else {
            // Matching songs, best search score first
            filterSongs(all, query)
        }
    }
        .stateIn(
            scope = CoroutineScope(Dispatchers.Default),
            started = SharingStarted.WhileSubscribed(5000),initialValue = emptyList()
        )

    // Helper to update search text
    fun updateSearchTxt(searchValue: String) {
        _searchTitle.value = searchValue
    }

    private val _fileContent = mutableStateOf<String?>(null);val fileContent = _fileContent

    private val _isQRCodeVisible = mutableStateOf(false)
    val isQRCodeVisible = _isQRCodeVisible

    data class QRData(val playlistName: String, val rawText: String)
    private val _qrData = mutableStateOf<QRData?>(null)
    val qrData = _qrData
    private val _sourceModeState = mutableStateOf(false)
    val sourceModeState = _sourceModeState
    val _isPendingHairPinOnEdit = MutableStateFlow(HairPinEditState(0, false))
    val isPendingHairPinOnEdit = _isPendingHairPinOnEdit.asStateFlow()
    private val _modeEditor = MutableStateFlow(false)
    val modeEditor = _modeEditor
    private val _createMode = MutableStateFlow(false)
    val createMode = _createMode
    private val _harmonyView = MutableStateFlow(false)
    val harmonyView = _harmonyView

    private val _isFullScreen = MutableStateFlow(false)
    val isFullScreen = _isFullScreen.asStateFlow()
    fun toggleFullscreen() {
        _isFullScreen.value = !_isFullScreen.value
    }

    val transpositionInterval = MutableStateFlow(0)
    val transpToCInt = MutableStateFlow(0)
    // Objets temporels synchronisés (syllabes)
    val _synchronizedSYllables = MutableStateFlow<List<Any>>(emptyList())
    val synchronizedSyllables = _synchronizedSYllables.asStateFlow()

    private val _activeFilePath = mutableStateOf("");val  activeFilePath = _activeFilePath
    private val _showMidiCtrl = MutableStateFlow(false)
    val showMidiCtrl = _showMidiCtrl.asStateFlow()
    private val _expandedFAB = MutableStateFlow(false)
    val expandedFAB = _expandedFAB.asStateFlow()
    private val _showSearchMenu = MutableStateFlow(false)
    val showSearchMenu = _showSearchMenu.asStateFlow()

    fun showSearchMenu(it:Boolean){_showSearchMenu.value = it}

    /**
     * Compose state, so screens reading the player recompose when openNewSong swaps or clears it;
     * the JvmName keeps the getter's JVM name as mediaPlayer.
     */
    private var _mediaPlayer: FMediaPlayer? by mutableStateOf(null)
    @JvmName("mediaPlayer")
    fun get_mediaPlayer() = _mediaPlayer

    val _isPlay = MutableStateFlow(false)
    val isPlay = _isPlay.asStateFlow()

    private val _isPos = MutableStateFlow(true)
    val isPos = _isPos.asStateFlow()

    private val _isDragging = MutableStateFlow(true)
    val isDragging = _isDragging.asStateFlow()

    val _currentPos = MutableStateFlow(0f)
    val currentPos = _currentPos.asStateFlow()

    val _duration = MutableStateFlow(0f)
    val duration = _duration.asStateFlow()

    // Volume actuel (0.0f à 1.0f)
    val _volumeLevel = MutableStateFlow(0.8f)
    val volumeLevel = _volumeLevel.asStateFlow()

    private val _isMuted = MutableStateFlow(false)

    val _canUpdPositionFromPartition = MutableStateFlow(false)
    val _dcDone = MutableStateFlow(false)
    val _dsDone = MutableStateFlow(false) // dalSegno
    val _tuoTimestamps = MutableStateFlow<List<Long>>(emptyList());val tuoTimestamps=  _tuoTimestamps
    // Timeline markers for midi player
    val _midiMarkersList = MutableStateFlow<List<MidiMarkers>>(emptyList())
    val midiMarkersList = _midiMarkersList.asStateFlow()

    // Emits on reset(), so the song screen returns its drawer navigation to the start.
    private val _resetNavigationTrigger = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val resetNavigationTrigger = _resetNavigationTrigger.asSharedFlow()

    private val _activeIndex = MutableStateFlow(-1); val activeIndex = _activeIndex.asStateFlow()
    private val _loopingState = MutableStateFlow(LoopRange(-1, -1))
    val loopingState = _loopingState.asStateFlow()
    /**
     * Steps of the A-B loop: IDLE, then waiting for point A, then for point B, then a set loop;
     * PLAYBACK_COMPLETED also counts as enabled.
     */
    enum class ABModeState {
        IDLE, WAITING_FOR_A, WAITING_FOR_B, ACTIVE, LOOP_ACTIVE, PLAYBACK_COMPLETED;
        // A-B mode is on (the grid's long press then skips the context menu).
        val enabled: Boolean get() = this != IDLE
    }
    val _abModeState = MutableStateFlow(ABModeState.IDLE)
    val abModeState = _abModeState.asStateFlow()
    // The A-B button (DrawerActions branch 22): playback pauses first; off -> waiting for A (the next
    // taps on the grid set A, then B); a waiting state cancels; a set loop is cleared.
    fun toggleABMode() {
        // Pauses through togglePlayPause so that picking loop points never happens while the song
        // is playing.
        if (_isPlay.value) togglePlayPause()
        _abModeState.value = when (_abModeState.value) {
            ABModeState.IDLE -> ABModeState.WAITING_FOR_A
            ABModeState.WAITING_FOR_A, ABModeState.WAITING_FOR_B -> ABModeState.IDLE
            else -> {
                // Clears the player's own loop, using -1 for no point, and sends (-1, -1) to the
                // looping range, which also sets activeIndex back to -1.
                _mediaPlayer?.apply { isLoopingAB = false; pointA = -1L; pointB = -1L; sharedScreenModel.updateLoopingState(-1, -1) }
                ABModeState.IDLE
            }
        }
    }
    private val _gridCount = MutableStateFlow(0)
    val gridCount = _gridCount.asStateFlow()

    // Editable item (TUO ig ...)
    val _tuoEditState = MutableStateFlow<TUOEditState?>(null)
    val tuoEditState = _tuoEditState.asStateFlow()

    var currentGlobalVolume = mutableStateOf(0f)

    /**
     * Grid cell waiting for the second tap of a hairpin edit; reset() puts it back to index 0, not
     * pending.
     */
    data class HairPinEditState(val gridIndex: Int, val isPending: Boolean)

    /**
     * Loop bounds as grid indices; (-1, -1) means no loop.
     */
    data class LoopRange(val first: Int, val second: Int)

    fun loadItems() {
        screenModelScope.launch {
            loadDrawerItems()
        }
    }

    /**
     * Reads a newline-joined list from settings and drops blank lines; the key "favoris" fills the
     * favourites and any other key fills the selected playlist's paths.
     */
    fun loadPlaylistFromDisk(name: String) {
        screenModelScope.launch {
            val paths = prefs.getString(name, "").split("\n").filter { it.isNotBlank() }
            if (name == "favoris") {
                _favoritePaths.value = paths
            } else {
                _playlistPaths.value = paths
            }
        }
    }

    /**
     * Always writes under "favoris", the same key loadPlaylistFromDisk reads back for favourites.
     */
    private fun saveItToDisk(paths: List<String>) {
        screenModelScope.launch {
            prefs.putString("favoris", paths.joinToString("\n"))
        }
    }

    /**
     * Reads the file, or starts from an empty list when it is missing or blank. It returns early
     * when any map already has the name. Otherwise it appends a one-entry map with no songs,
     * rewrites the file, reloads the names and selects the new playlist. Errors are printed and
     * swallowed.
     */
    suspend fun createPlaylist(name: String) {
        try {
            val file = File(fileRepository.getAppPublicFolder(), playlistFilename)
            val current = if (file.exists() && file.readText().isNotBlank()) {
                jsonFormat.decodeFromString(PlaylistsFile.serializer(), file.readText())
            } else {
                PlaylistsFile(emptyList())
            }
            // Ne rien faire si la playlist existe déjà
            if (current.playlist.any { it.containsKey(name) }) return
            val updated = PlaylistsFile(current.playlist + mapOf(name to emptyList<PlaylistSongEntry>()))
            file.writeText(jsonFormat.encodeToString(PlaylistsFile.serializer(), updated))
            loadPlaylists()
            selectPlaylist(name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Seeds the file with a default playlist when it is missing or blank. It then publishes every
     * playlist name in file order and refreshes the playlist contents. It keeps the current
     * selection if that name still exists, otherwise it selects the first name.
     */
    suspend fun loadPlaylists() {
        try {
            val file = File(fileRepository.getAppPublicFolder(), playlistFilename)
            // Crée une playlist par défaut si le fichier est absent ou vide
            if (!file.exists() || file.readText().isBlank()) {
                val defaultPlaylists = PlaylistsFile(
                    listOf(
                        mapOf(
                            "Dimanche Matin" to listOf(
                                PlaylistSongEntry(1, "ews77", "assets://ews-77.txt", emptyList()),
                                PlaylistSongEntry(2, "ffpm77", "assets://ffpm-77.txt", listOf(1, 2, 3, 4)),
                                PlaylistSongEntry(2, "ffpm78", "assets://ffpm-78.txt", listOf(2)),
                            )
                        )
                    )
                )
                file.writeText(jsonFormat.encodeToString(PlaylistsFile.serializer(), defaultPlaylists))
            }
            val text = file.readText()
            if (text.isBlank()) return
            // One file can hold several maps, and each may hold several names, so all their keys
            // are flattened into one list.
            val names = jsonFormat.decodeFromString(PlaylistsFile.serializer(), text).playlist.flatMap { it.keys }
            playlistNames.value = names
            refreshAllPlaylists()
            if (names.isEmpty()) return
            // For example, names ["A", "B"] with selectedPlaylist "B" keeps "B", while a selection
            // of "Z" falls back to "A".
            val toSelect = if (names.contains(selectedPlaylist.value)) selectedPlaylist.value else names.first()
            selectPlaylist(toSelect)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun refreshAllPlaylists() {
        // Runs the refresh on the IO dispatcher because it reads from disk.
        withContext(Dispatchers.IO) { RefreshAllPlaylists(this@SharedScreenModel)() }
    }

    /** The drawer's expand toggle of a playlist reloads the playlists with their songs. */
    suspend fun loadPlaylistSongs(name: String) = refreshAllPlaylists()

    suspend fun removeSongFromPlaylist(playlistName: String, path: String) =
        RemoveSongFromPlaylist(this, playlistName, path)()

    suspend fun deletePlaylistAndContents(name: String) = deletePlaylist(name)

    /**
     * Does nothing when the file is missing or blank. Otherwise the map holding oldName becomes a
     * one-entry map under newName with the same songs. The expanded-state set is renamed too, so
     * the playlist stays open in the drawer, and then the playlists are reloaded with newName
     * selected.
     */
    suspend fun renamePlaylist(oldName: String, newName: String) {
        try {
            val file = File(fileRepository.getAppPublicFolder(), playlistFilename)
            if (!file.exists()) return
            if (file.readText().isBlank()) return
            val current = jsonFormat.decodeFromString(PlaylistsFile.serializer(), file.readText())
            val updated = current.playlist.map { map ->
                if (map.containsKey(oldName)) mapOf(newName to (map[oldName] ?: emptyList())) else map
            }
            file.writeText(jsonFormat.encodeToString(PlaylistsFile.serializer(), PlaylistsFile(updated)))
            expandedPlaylistNames.value = expandedPlaylistNames.value.map { if (it == oldName) newName else it }.toSet()
            loadPlaylists()
            selectPlaylist(newName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Through the fuller twin: resolves each line's path and writes a new name too. */
    suspend fun savePlaylist(playlistName: String, rawText: String) {
        withContext(Dispatchers.IO) { savePlaylistEntries(rawText, playlistName) }
    }

    /**
     * The name is stored before reading the file, so the selection changes even when the file is
     * missing or unreadable; in those cases the editor text stays as it was.
     */
    suspend fun selectPlaylist(name: String) {
        selectedPlaylist.value = name
        try {
            val file = File(fileRepository.getAppPublicFolder(), playlistFilename)
            if (file.exists()) {
                val entries = jsonFormat.decodeFromString(PlaylistsFile.serializer(), file.readText())
                    .playlist.firstOrNull { it.containsKey(name) }?.get(name) ?: emptyList()
                // The editor shows each entry's raw line joined by "; ", for example two entries
                // become "line1; line2".
                currentPlaylistRawText.value = entries.joinToString("; ") { it.rawLine }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openTUOEditor(editState: TUOEditState) {
        _tuoEditState.value = editState
        println("nMrk = [${editState.marker}] template [${editState.templateFragment}]")
    }

    /**
     * Returns the playlist item that lies offset steps from the open song, wrapping at both ends.
     * It uses the active playlist when one is started, otherwise the selected one. It returns null
     * for an empty list and the first item when the open song is not found.
     */
    fun getPlaylistItemByOffset(offset: Int): DrawerItem? {
        val activeSongs = _activePlaylist.value
        val allDrawerItems = _drawerItems.value

        // 1) Construire la liste ordonnée de DrawerItem
        val itemList: List<DrawerItem> =
            if (activeSongs.isNotEmpty()) {
                activeSongs.mapNotNull { song ->
                    allDrawerItems.firstOrNull { item -> item.path == song.path }
                }
            } else {
                playlistItems.value
            }

        // 2) Déterminer le courant
        val currentPath = _activeFilePathFlow.value
        if (itemList.isEmpty()) return null
        // Égalité stricte, ou correspondance par suffixe (content://... vs ...abcd.mid)
        val currentIndex = itemList.indexOfFirst {
            it.path == currentPath ||
                    (currentPath.isNotBlank() && (it.path.endsWith(currentPath) || currentPath.endsWith(it.path)))
        }
        if (currentIndex == -1) return itemList.firstOrNull()

        // 3) Calcul cyclique
        val target = (currentIndex + offset).mod(itemList.size)
        return itemList[target]
    }

    /** The Prev/Next buttons: the neighbour in the active playlist (ScreenSolfaLambda6). */
    fun prev(solfaModel: SolfaScreenModel) = ScreenSolfaLambda6(this, solfaModel, 1)()

    /**
     * The last argument picks the direction: 1 for prev, 0 for next.
     */
    fun next(solfaModel: SolfaScreenModel) = ScreenSolfaLambda6(this, solfaModel, 0)()

    /** The song screen's playlist button: adds the song to the selected playlist or removes it; the message to show. */
    suspend fun togglePlaylistSong(selected: String, path: String, title: String, isInPlaylist: Boolean): String? {
        // Fresh states are passed in, and the message written into them during the call is what
        // gets returned.
        val message = mutableStateOf("")
        togglePlaylist(isInPlaylist, this, path, mutableStateOf(selected), message, mutableStateOf(title))
        return message.value
    }

    fun hideSearch() = showSearchMenu(false)

    fun hideMidi() = setMidiCtrl(false)

    fun hideQr() = hideQRCode()

    fun collapseFab() = setExpandedFAB(false)

    /** Follows the player's position while it plays; returns when the caller's coroutine ends. */
    suspend fun sync(isPlaying: Boolean, isAtStart: Boolean) =
        pollPlaybackPosition(this, mutableStateOf(isPlaying), mutableStateOf(isAtStart))

    /**
     * Overload that takes the drawer state, for loading the song list when the drawer opens.
     */
    fun sync(drawerState: DrawerState) = loadSongsOnDrawerOpen(drawerState, this)

    fun hideQRCode() {
        _isQRCodeVisible.value = false
        _qrData.value = null
    }

    // The parse (Solfa.parse) running now: it writes the MIDI file and the markers the player reads.
    var parseJob: Job? = null

    /** Opens the MIDI file once the running parse has written it. */
    fun loadNewSong(fileName: String) {
        // join() returns at once when there is no parse job or it has already finished.
        screenModelScope.launch { parseJob?.join(); openNewSong(fileName) }
    }

    /**
     * Tears down the old player's MIDI driver and scope, then resets the play flags, position,
     * D.C./D.S. marks and active index. It builds a player on the file under the app's external
     * files folder, and that player's end callback runs stopMidi. If construction fails, the error
     * is printed and the player stays null.
     */
    private fun openNewSong(fileName: String) {
        _mediaPlayer?.stop()
        _mediaPlayer?.let { player ->
            player.stop()
            player.midiDriver.stop()
            player.playerScope.cancel()
        }
        _mediaPlayer = null
        _isPos.value = true
        _isPlay.value = false
        _activeActionJob.value = null
        _currentPos.value = 0f
        _dcDone.value = false
        _dsDone.value = false
        // Source mode stays: the editor's builds open their MIDI file too; a new song's reset() leaves it.
        updateActiveIndexByIndex(-1)
        try {
            val fullPath = "${fileRepository.context.getExternalFilesDir(null)}/$fileName"
            println("Opening xx129 $fullPath")
            _mediaPlayer = FMediaPlayer(fullPath, this) {
                stopMidi()
                println("End of $fileName")
            }
            _mediaPlayer?.requestSync(this)
            _mediaPlayer?.syncNavigationMonitor(this)
        } catch (e: Exception) {
            println("Erreur d'ouverture de mediaPlayer : ${e.message} ")
        }
        println("New media Player crée $fileName")
    }

    // The General MIDI program for the four voices: stored for the next player and the MIDI
    // export (instrument1..4), and sent now to the loaded player.
    fun setInstrument(program: Int) {
        // Every voice gets the same program under the keys instrument1 to instrument4.
        for (voice in 1..4) prefs.putInt("instrument$voice", program)
        _mediaPlayer?.changeInstru(program)
    }

    /**
     * Returns the per-song view state to its defaults and signals the song screen to restart its
     * drawer navigation; the player, playlists and favourites are left as they are.
     */
    fun reset() {
        _showMidiCtrl.value = false
        _expandedFAB.value = false
        _showSearchMenu.value = false
        _sourceModeState.value = false
        _harmonyView.value = false
        setTranspositionInterval(0)
        transpToCInt.value = 0
        _silentDurationBefore.value = 0
        updateLoopingState(-1, -1)
        _abModeState.value = ABModeState.IDLE
        _midiMarkersList.value = emptyList()
        _tuoTimestamps.value = emptyList()
        _searchTitle.value = ""
        _isPendingHairPinOnEdit.value = HairPinEditState(0, false)
        _activeIndex.value = -1
        tempTimeUnitObjectList.clear()
        _gridCount.value = 0
        _resetNavigationTrigger.tryEmit(Unit)
    }

    /**
     * Moves both the shown position and the player's tick.
     */
    fun seekTo(position: Float) {
        _currentPos.value = position
        _mediaPlayer?.let { p ->
            p.currentTickPos = (position.toLong() * 1000.0 / p.usPerTick).toLong()
            p.lastEventNano = System.nanoTime()
            p.applyVoiceStates()
        }
    }

    /**
     * Sets the text, the Compose path and the shared path flow together, because playlistStanzas
     * and the Prev/Next lookup read the flow.
     */
    fun setFileContent(content: String?, path: String) {
        _fileContent.value = content
        _activeFilePath.value = path
        _activeFilePathFlow.value = path // source de vérité partagée

        val stanzaList = _activePlaylist.value
            .firstOrNull { samePath(it.path, path) }
            ?.stanzas.orEmpty()

        if (stanzaList.isNotEmpty()) {
            // Takes the lowest listed stanza, so [3, 2] starts on stanza 2.
            _stanza.value = stanzaList.sorted().first() // utiliser la stanza liée au morceau actif depuis la playlist
        } else if (_stanza.value == 0) {
            _stanza.value = 1  // seulement si vraiment jamais défini
        }
    }


    /** Keeps [content] as the active file's text. */
    fun loadFile(content: String) {
        _fileContent.value = content
    }

    fun setBpmFlow(it: Float) {
        _currentBpmFlow.value = it
    }

    fun setDragging(boolean: Boolean) {
        _isDragging.value = boolean
    }

    fun setExpandedFAB(it: Boolean) {
        _expandedFAB.value = it
    }

    fun setMidiCtrl(boolean: Boolean) {
        _showMidiCtrl.value = boolean
    }


    fun setStanza(stanzaIndex: Int) {
        try {
            _stanza.value = stanzaIndex
            _mediaPlayer?.syncNavigationMonitor(this)
        } catch (e: NumberFormatException) {
            _stanza.value = 0
        }
    }

    /** Plays the stanzas of the playlist from the one at [index]. */
    fun setPlaySheets(stanzas: List<Int>?, index: Int) {
        // A null list or an index out of range leaves the stanza unchanged.
        stanzas?.getOrNull(index)?.let { setStanza(it) }
    }

    /** playlistStanzas is derived from the active playlist, so nothing is left pending once applied. */
    fun consumePlaylistStanza() {}

    fun setTranspositionInterval(it: Int) {
        transpositionInterval.value = it
    }


    // Ouvre le QR Code pour une playlist spécifique
    fun showPlaylistQRCode(playlistName: String, rawText: String) {
        // On prépare les données
        _qrData.value = QRData(playlistName = playlistName, rawText = rawText)

        // On l'affiche et on masque les contrôles MIDI
        _isQRCodeVisible.value = true
        _showMidiCtrl.value = false
    }


    /**
     * Makes the given songs, minus those with blank paths, the active playlist. It sets the stanza
     * from the first song (its lowest listed stanza, or 1 when none is listed) and returns that
     * song's path, or null when nothing is left.
     */
    fun startPlaylist(chosenPlaylistRaw: List<ActivePlaylistSong>): String? {
        val loaded = chosenPlaylistRaw.filter { it.path.isNotBlank() }
        _activePlaylist.value = loaded

        val firstPath = loaded.firstOrNull()

        // Initialise le stanza depuis le premier morceau de la playlist
        if (firstPath != null) {
            if (firstPath.stanzas.isNotEmpty()) {
                _stanza.value = firstPath.stanzas.sorted().first()
            } else {
                _stanza.value = 1
            }
        }

        return firstPath?.path
    }

    // The playback running now (its count-in, else its loop), null when none: the drawer's row of
    // the open song shows a stop badge while it runs.
    private val _activeActionJob = MutableStateFlow<Job?>(null)
    val activeActionJob = _activeActionJob.asStateFlow()

    /** A drawer row's tap: when its song is the one playing, onStop runs first. */
    fun stopIfPathEquals(previousPath: String, onStop: () -> Unit) {
        // Only fires while a playback job is recorded and the given path matches the open song by
        // samePath.
        if (_activeActionJob.value != null && samePath(previousPath, _activeFilePathFlow.value)) onStop()
    }

    /**
     * Without a player it returns before touching any flag. Otherwise the flags go back to not
     * playing, then the count-in and play jobs are cancelled and every note is silenced so no note
     * hangs.
     */
    fun stopMidi() {
        val p = _mediaPlayer ?: return
        _isPlay.value = false
        _activeActionJob.value = null
        _isPos.value = true
        p.countInJob?.cancel()
        p.isRunning = false
        p.isHolding = false
        p.playJob?.cancel()
        p.allNotesOff()
    }

    /** Stop button: stops and rewinds to the start, the score's jumps re-armed (end-of-song path). */
    fun stopPlayer() {
        stopMidi()
        _currentPos.value = 0f
        _mediaPlayer?.seekToGrid(0)
        _mediaPlayer?.stop()
        _dcDone.value = false
        _dsDone.value = false
        _mediaPlayer?.syncNavigationMonitor(this)
    }

    /** Tempo chosen in the MIDI panel, in BPM. */
    fun setTempo(tempo: Float) {
        _mediaPlayer?.setTempo(tempo)
    }

    /**
     * Adds the path if absent or removes it if present, then persists the whole list; the favItems
     * flow updates from the new value.
     */
    fun toFavorite(path: String) {
        val current = _favoritePaths.value.toMutableList()
        if (current.contains(path)) {
            current.remove(path)
        } else {
            current.add(path)
        }
        _favoritePaths.value = current
        saveItToDisk(current)
    }

    /** The song screen's favourite button. */
    fun toggleFavorite(path: String) = toFavorite(path)

    fun toggleCreateMode(it: Boolean) {
        _createMode.value = it
    }

    fun toggleEditorMode(it: Boolean) {
        _modeEditor.value = it
    }

    /**
     * The flag that lets the score move the position is set even when no player is loaded, and
     * that case ends there. Playing stops exactly as stopMidi does. Starting recomputes the tempo,
     * then either runs a count-in or the play loop, and then applies the stored volume.
     */
    fun togglePlayPause() {
        _canUpdPositionFromPartition.value = true
        val p = _mediaPlayer ?: return
        if (_isPlay.value) {
            // Stopper
            _isPlay.value = false
            _activeActionJob.value = null
            _isPos.value = true
            p.countInJob?.cancel()
            p.isRunning = false
            p.isHolding = false
            p.playJob?.cancel()
            p.allNotesOff()
        } else {
            // Démarrer
            _isPlay.value = true
            _isPos.value = false
            if (p.sequence != null) {
                // Reset tempo (ticks → µs)
                p.usPerTick = 60_000_000.0 / p.targetBpm / p.resolution
                p.currentPlaybackBpm = p.targetBpm

                val isCountIn = p.prefs.getBoolean("isCountIn", true)
                // The count-in plays only from the very start and only when the setting is on; it
                // is on when the setting was never stored.
                if (p.currentTickPos == 0L && isCountIn) {
                    p.countInJob?.cancel()
                    p.playCountIn()
                } else {
                    p.applyVoiceStates() // Must be called before starting the playLoop
                    p.startPlaybackLoop()
                    println("Android MIDI play — tick=${p.currentTickPos} bpm=${p.targetBpm}")
                }
                // Records the count-in while it is still active, otherwise the play loop, so
                // stopIfPathEquals sees a running playback.
                _activeActionJob.value = p.countInJob?.takeIf { it.isActive } ?: p.playJob
            }
            p.currentGlobalVolume = _volumeLevel.value
            // Volume 0.8 becomes 80; values are kept within 0 to 100.
            val vol = (p.currentGlobalVolume * 100).toInt().coerceIn(0, 100)
            p.midiDriver.setVolume(vol)
            p.applyVoiceStates()
            // Revenir au début si aucune position ni boucle
            if (_currentPos.value == 0f && _loopingState.value.first == -1) {
                seekTo(0f)
            }
        }
    }

    /**
     * Closing the view also drops its data, so a later open needs showPlaylistQRCode to supply it
     * again.
     */
    fun toggleQRCodeVisibility() {
        _isQRCodeVisible.value = !_isQRCodeVisible.value
        // On nettoie les données si on ferme la vue
        if (!_isQRCodeVisible.value) {
            _qrData.value = null
        }
    }

    fun toggleSourceMode() {
        _sourceModeState.value = !_sourceModeState.value
    }

    fun updateActiveIndexByIndex(indice: Int) {
        // Anything below -1 becomes -1, for example -5 gives -1; the flow is written only when the
        // value changes.
        val safeIndice = if (indice < -1) -1 else indice
        if (_activeIndex.value != safeIndice) {
            _activeIndex.value = safeIndice
        }
    }

    fun updateLoopingState(start: Int, end: Int) {
        updateActiveIndexByIndex(start) // seed activeIndex so the marker lights up without scrolling
        val newState = LoopRange(start, end)
        _loopingState.value = newState
    }

    companion object {
        fun isStartToken(txt: String): Boolean {
            val trimmed = txt.trim()
            // True for a bare "<" or ">" or any text containing "cres" or "dim" in any case, for
            // example " Crescendo " or "dim.".
            return trimmed == "<" || trimmed == ">" || trimmed.contains("cres", ignoreCase = true) || trimmed.contains("dim", ignoreCase = true)

        }

        fun samePath(a: String, b: String) =
            a.isNotBlank() && b.isNotBlank() && (a == b || a.endsWith(b) || b.endsWith(a))

    }
}
