/*
 * Drives the main activity under Robolectric and checks how a song text is opened, edited,
 * compiled, reverted and saved, using Compose semantics nodes found by content description or
 * text. Each test launches the activity and acts on the UI. It then polls the shared screen model,
 * fetched from Koin's global context, until the background parse shows the expected voice-1 notes
 * or title. File pickers are answered by feeding results to the shadow activity, and document
 * contents come from streams registered on the shadow content resolver.
 */
package mg.dot.feufaro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.SharedScreenModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class SourceEditorTest {
    /**
     * Order 0 makes this the outer rule: it is set up before the compose rule and torn down after
     * it.
     */
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    /**
     * An empty compose rule launches no activity itself, so each test launches the main activity
     * through start().
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The song the tests feed in: a header whose t: field is the title they wait for ("Essai"),
     * four note lines and a lyric line; voice 1 parses to d r m f.
     */
    private val song = listOf(
        "M0:|t:Essai|c:C|a:A|h:H|r:Moderato|m:4/4|p:96", "U0:z0:4444/",
        "N1:d r m f", "N2:d d d d", "N3:d d d d", "N4:d d d d", "L1:la la la la"
    ).joinToString("\n")

    /**
     * Returns the launched activity so tests can reach its shadow for picker results and its
     * content resolver.
     */
    private fun start() = launchMainActivity().get()

    /**
     * A getter runs the lookup on each read, so every call gets the model Koin holds at that
     * moment rather than one captured when the test object was built.
     */
    private val model get() = GlobalContext.get().get<SharedScreenModel>()

    // The notes of the first voice (tuNotes[0] holds no voice); the first unit is the empty pickup.
    private fun voice1() = model.tuoList.value.mapNotNull { it.tuNotes.getOrNull(1)?.toString() }.filter { it.isNotEmpty() }

    /**
     * Null until the parse has produced a non-empty voice-1 note; the tests poll it after each
     * load or compile.
     */
    private fun firstNote() = voice1().firstOrNull()

    // Parsing runs on Dispatchers.Default and hands its results to the main looper; the compose
    // clock moves too (a drawer row loads its song once the drawer has closed).
    private fun waitFor(condition: () -> Boolean) {
        // Ten-second deadline; once it passes, the assertion inside the loop fails with the
        // current voice 1 and title.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out: voice 1 ${voice1()}, title ${model.songTitle.value}", System.currentTimeMillis() < end)
            // Each round runs 20 ms of queued main-looper work, moves the compose clock 20 ms and
            // sleeps 20 ms of real time so the background parse can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.mainClock.advanceTimeBy(20)
            Thread.sleep(20)
        }
        // Once the condition holds, lets Compose settle so the asserts that follow see the
        // recomposed UI.
        compose.waitForIdle()
    }

    @Test
    fun aTextFileReturnedByThePickerOpensAndShows() {
        val activity = start()
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithContentDescription("Importer un fichier").performClick()
        // A cancelled pick leaves the song alone and clears the callback.
        var asked = shadowOf(activity).nextStartedActivityForResult
        // RESULT_CANCELED with null data takes the cancel path.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        assertNull(currentFilePickerCallback)

        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithContentDescription("Importer un fichier").performClick()
        asked = shadowOf(activity).nextStartedActivityForResult
        // The picker must ask to open an existing document, filtered to plain text.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.action)
        assertEquals("text/plain", asked.intent.type)
        val uri = Uri.parse("content://docs/document/primary%3ADocuments%2Fessai.txt")
        // The supplier runs on each open, so every read gets a fresh stream of the song bytes.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(song.toByteArray()) }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { voice1() == listOf("d", "r", "m", "f") }
        compose.onAllNodesWithText("Essai").onFirst().assertIsDisplayed()
        // For a picked document the active path is the Uri string, not a file path.
        assertEquals(uri.toString(), model.activeFilePath.value)
    }

    @Test
    fun theSourceEditorBuildsCancelsAndSaves() {
        // Paths holding "tmp" are temp copies to the editor, so the song lives in a folder of the
        // home directory, whatever folder the build runs in.
        val file = File(System.getProperty("user.home"), "feufaro-test/essai.txt").apply { parentFile.mkdirs(); writeText(song) }
        start()
        // Loads by path through the solfa model, skipping the picker; the shared model must later
        // report the same path.
        GlobalContext.get().get<SolfaScreenModel>().loadExternalFile(file.path)
        waitFor { firstNote() == "d" }
        compose.onNodeWithContentDescription("Mode édition").performScrollTo().performClick()
        // The editor is the text field whose content holds "N1:"; this matcher is reused each time
        // the editor is reopened below.
        val editor = compose.onNode(hasSetTextAction() and hasText("N1:", substring = true))
        // Turning "N1:d r" into "N1:s r" changes only voice 1's first note, so firstNote becomes
        // "s" once compiled.
        editor.performTextReplacement(song.replace("N1:d r", "N1:s r"))
        compose.onNodeWithContentDescription("Compiler").performClick()
        waitFor { firstNote() == "s" }

        // Cancel drops the compiled edit: notes, path and file content must all return to the
        // original song.
        compose.onNodeWithContentDescription("Annuler").performClick()
        waitFor { firstNote() == "d" && model.activeFilePath.value == file.path }
        assertEquals(song, model.fileContent.value)

        compose.onNodeWithContentDescription("Mode édition").performScrollTo().performClick()
        editor.performTextReplacement(song.replace("N1:d r", "N1:m r"))
        // This time the edit is saved, so the file on disk must hold the edited text afterwards.
        compose.onNodeWithContentDescription("Enregistrer").performClick()
        waitFor { firstNote() == "m" }
        assertEquals(song.replace("N1:d r", "N1:m r"), file.readText())

        // A file whose folder is gone can't be overwritten: the user is told so.
        file.parentFile.deleteRecursively()
        compose.onNodeWithContentDescription("Mode édition").performScrollTo().performClick()
        editor.performTextReplacement(song.replace("N1:d r", "N1:f r"))
        compose.onNodeWithContentDescription("Enregistrer").performClick()
        // Only the toast's prefix is checked, not the rest of the message.
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Erreur de sauvegarde") == true }
    }

    @Test
    fun saveAsWritesTheEditedTextToTheChosenDocument() {
        val activity = start()
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("ews-77").performClick()
        waitFor { model.songTitle.value == "Chantons ensemble" }
        // Waiting for a media player as well as the title makes sure loading is done before edit
        // mode opens.
        waitFor { model.get_mediaPlayer() != null }
        compose.onNodeWithContentDescription("Mode édition").performScrollTo().performClick()
        // The editor field can show up after the click returns, so the test polls for it before
        // replacing its text.
        waitFor { compose.onAllNodes(hasSetTextAction() and hasText("N1:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction() and hasText("N1:", substring = true)).performTextReplacement(song)
        // A bundled song can't be overwritten: "Enregistrer" asks where to save it.
        compose.onNodeWithContentDescription("Enregistrer").performClick()
        compose.waitForIdle()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.action)
        // The proposed file name is the song's name plus ".txt".
        assertEquals("ews-77.txt", asked.intent.getStringExtra(Intent.EXTRA_TITLE))
        val uri = Uri.parse("content://docs/document/chosen.txt")
        val written = ByteArrayOutputStream()
        // Writes go to a buffer, and reads of the same Uri return what was written, so the reload
        // after saving parses the saved text and the title becomes "Essai".
        shadowOf(activity.contentResolver).registerOutputStream(uri, written)
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(written.toByteArray()) }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { model.songTitle.value == "Essai" }
        assertEquals(song, written.toString())
        assertEquals(uri.toString(), model.activeFilePath.value)
    }

    @Test
    fun aNewPartitionShowsItsSkeletonInTheEditorAndTheModel() {
        start()
        compose.onNodeWithContentDescription("Menu").performClick()
        // Every text contains "", so !hasText("", substring = true) keeps only nodes without text:
        // the untitled clickable entry beside "Créer une partition".
        compose.onNode(hasClickAction() and !hasText("", substring = true) and hasAnySibling(hasText("Créer une partition"))).performClick()
        waitFor { model.createMode.value }
        compose.onNodeWithText("Nouvelle partition").assertIsDisplayed()
        compose.onNodeWithText("Titre").performTextInput("Hymne")
        compose.onNodeWithText("Tonalité").performClick()
        // The key list can extend off screen, so G is scrolled into view before the click.
        compose.onNodeWithText("G").performScrollTo().performClick()
        compose.onNodeWithText("3/4").performScrollTo().performClick()
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        // Waits for both the new title and a full twelve-note voice 1 before asserting.
        waitFor { model.songTitle.value == "Hymne" && voice1().size == 12 }
        assertEquals("G", model.songKey.value)
        assertEquals("3/4", model.measure.value)
        // A new partition opens in source mode.
        assertTrue(model.sourceModeState.value)
        // "444 444 / 444 444": twelve beats, each a "d".
        assertEquals(List(12) { "d" }, voice1())
        // The editor holds the generated header, starting with the title and the chosen key.
        compose.onNode(hasSetTextAction() and hasText("M0:|t:Hymne|c:G", substring = true)).performScrollTo().assertIsDisplayed()
        // The new song is shown under the default file name.
        compose.onNodeWithText("nouveau_feufaro.txt").performScrollTo().assertIsDisplayed()
    }
}
