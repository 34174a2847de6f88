/*
 * Covers playlists under Robolectric. One test builds a playlist in the drawer's dialog from
 * quick-entry text, deletes the default one, renames, saves to Documents/Feufaro/playlists.json
 * and plays it through. Another adds and removes the open song from the song screen, and a third
 * checks the quick-entry parsers directly. launch deletes the JSON first so that each test starts
 * from the default playlists, and close tears down the activity and cancels the model's coroutine
 * scopes after each test.
 */
package mg.dot.feufaro

import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cafe.adriel.voyager.core.model.screenModelScope
import java.io.File
import java.time.Duration
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import mg.dot.feufaro.ui.parseRawTextToEntries
import mg.dot.feufaro.ui.parseVerses
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import unnamed.SharedScreenModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class PlaylistTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Both are getters, resolved each time they are used.
     */
    private val file get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Feufaro/playlists.json")
    private val model get() = GlobalContext.get().get<SharedScreenModel>()

    private fun openDialog() {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithContentDescription("Gérer la playlist").performClick()
        compose.waitForIdle()
    }

    /**
     * The match is limited to the dialog because the same title can also be shown in the drawer.
     */
    private fun suggestion(title: String) = compose.onNode(hasText(title) and hasAnyAncestor(isDialog()))

    // Runs the main looper's delayed tasks too (the model's flows and jobs), not only the ready ones.
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(10000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); check() }

    private var activity: ActivityController<MainActivity>? = null

    // The activity, its dialog windows and the model's jobs (player sync loop, flows) go away, so
    // the next test's idle checks don't see them.
    @After
    fun close() {
        // Safe calls let close run even when no activity was launched.
        activity?.pause()?.stop()?.destroy()
        model.get_mediaPlayer()?.playerScope?.cancel()
        // Cancelling the model's scope stops its flows before the next test starts.
        model.screenModelScope.cancel()
    }

    private fun launch() {
        // With the file gone, the app starts from its default playlists, such as "Dimanche Matin".
        file.delete()
        activity = launchMainActivity()
    }

    private fun start() {
        launch()
        openDialog()
        compose.onNodeWithContentDescription("Nouvelle playlist").performClick()
        compose.onNodeWithText("Nom de la playlist").performTextReplacement("Messe")
        compose.onNodeWithText("OK").performClick()
        // Creating a playlist selects it.
        waitFor { model.selectedPlaylist.value == "Messe" }
    }

    // One dialog session: reopening the drawer after a song is loaded never gets idle under Robolectric.
    @Test
    fun aPlaylistIsBuiltInTheDialogRenamedSavedAndPlayedThrough() {
        start()
        // Delete the default playlist: the selection falls back to the new one.
        compose.onNode(hasText("Dimanche Matin") and hasAnyAncestor(isDialog())).performClick()
        // The default playlist must be selected before it can be deleted.
        waitFor { model.selectedPlaylist.value == "Dimanche Matin" }
        compose.onNodeWithContentDescription("Supprimer la playlist").performClick()
        // All three must hold: only Messe remains, it is selected, and the file has been rewritten
        // without the deleted playlist.
        waitFor { model.playlistNames.value == listOf("Messe") && model.selectedPlaylist.value == "Messe" && !file.readText().contains("Dimanche") }

        compose.onNodeWithText("Saisie rapide").performTextInput("ews")
        waitFor { runCatching { suggestion("ews-77").performClick() }.isSuccess }
        // Typed text is appended after the chosen suggestion. ":1,2" sets stanzas 1 and 2 for
        // ews-77, and ";" starts the next entry.
        compose.onNodeWithText("Saisie rapide").performTextInput(":1,2; ffpm")
        waitFor { runCatching { suggestion("ffpm-78").performClick() }.isSuccess }
        compose.onNodeWithText("Saisie rapide").performTextInput("; zzz-999")
        waitFor { runCatching { compose.onNodeWithText("chant non trouvé").assertExists() }.isSuccess }

        compose.onNodeWithContentDescription("Renommer").performClick()
        compose.onNodeWithText("Nouveau nom de « Messe »").performTextReplacement("Soir")
        compose.onNodeWithText("OK").performClick()
        waitFor { model.playlistNames.value == listOf("Soir") && model.selectedPlaylist.value == "Soir" }

        compose.onNodeWithText("Enregistrer et lancer").performClick()
        // The lambda decodes with the model's Json. single() requires exactly one map in playlist,
        // and getValue throws if "Soir" is missing.
        val soir = {
            model.jsonFormat.decodeFromString(mg.dot.feufaro.data.PlaylistsFile.serializer(), file.readText())
                .playlist.single().getValue("Soir")
        }
        // runCatching covers reads made while the file is still being written or does not yet
        // contain Soir.
        waitFor { runCatching { soir().size == 3 }.getOrDefault(false) }
        // The unknown line is kept with the fallback asset path; it is skipped when playing.
        assertEquals(
            listOf("assets://ews-77.txt" to listOf(1, 2), "assets://ffpm-78.txt" to emptyList(), "assets://zzz-999.txt" to emptyList<Int>()),
            soir().map { it.path to it.stanzas }
        )
        // The first song limited to its stanzas, then Next.
        waitFor { model.activeFilePath.value.endsWith("ews-77.txt") && model.allowedStanzas.value == listOf(1, 2) }
        // next takes the SolfaScreenModel from Koin to load the following entry.
        model.next(GlobalContext.get().get<SolfaScreenModel>())
        waitFor { model.activeFilePath.value.endsWith("ffpm-78.txt") }
    }

    @Test
    fun theSongScreenPlaylistButtonAddsThenRemovesTheOpenSong() {
        launch()
        // runBlocking finishes creating the playlist before the UI is used.
        runBlocking { model.createPlaylist("Messe") }
        val songs = { model.playlistsUi.value.firstOrNull { it.name == "Messe" }?.songs.orEmpty() }
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("ffpm-77").performClick()
        waitFor { model.activeFilePath.value == "assets://ffpm-77.txt" }
        compose.onNodeWithContentDescription("Ajouter à la playlist").performClick()
        waitFor { songs().any { it.entry.path == "assets://ffpm-77.txt" } }
        compose.onNodeWithText("Ajouté à « Messe »").assertExists()
        compose.onNodeWithContentDescription("Retirer de la playlist").performClick()
        waitFor { songs().isEmpty() }
        compose.onNodeWithText("Retiré de « Messe »").assertExists()
    }

    @Test
    fun textFormRules() {
        // Spaces are trimmed, empty entries from ";;" and the trailing ";" are dropped, and an
        // entry without ":" has a null verseStr.
        val entries = parseRawTextToEntries(" ews-77:1,3 ;; ffpm-78; ")
        assertEquals(listOf("ews-77" to "1,3", "ffpm-78" to null), entries.map { it.query to it.verseStr })
        // Set equality ignores order, so this checks only the content {1, 3}.
        assertEquals(linkedSetOf(3, 1), parseVerses("3, 1"))
        // A non-number, 0 or null input all give null.
        assertNull(parseVerses("1,x"))
        assertNull(parseVerses("0"))
        assertNull(parseVerses(null))
    }
}
