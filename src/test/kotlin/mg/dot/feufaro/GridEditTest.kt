/*
 * Exercises the grid editor under Robolectric. Each test copies the bundled ews-77 text to a file
 * under user.home, loads it through SolfaScreenModel, enters edit mode from the drawer,
 * long-presses a beat and works the editor's controls. It then checks the rewritten lines of the
 * shared model's fileContent and, after the text is parsed again, tuoList. waitFor polls for up to
 * 10 s while idling compose and the main looper.
 */
package mg.dot.feufaro

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import java.io.File
import java.time.Duration
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.SharedScreenModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class GridEditTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The model is looked up in Koin on each access rather than held.
     */
    private val model get() = GlobalContext.get().get<SharedScreenModel>()

    /**
     * Returns the first line of fileContent with the prefix, and throws NoSuchElementException if
     * there is none, including when the content is null.
     */
    private fun line(prefix: String) = model.fileContent.value.orEmpty().lines().first { it.startsWith(prefix) }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // When the limit passes, the failure message shows the current file text.
            assertTrue("timed out: ${model.fileContent.value}", System.currentTimeMillis() < end)
            // The save starts from an effect, so the screen is recomposed on the way.
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        compose.waitForIdle()
    }

    /** Opens a copy of ews-77 in grid edit mode and long-presses the beat whose syllable is [syllable]. */
    private fun editBeat(syllable: String) {
        val song = File("src/main/composeResources/files/ews-77.txt").readText()
        // The copy is written again on each run, so edits from an earlier test never carry over.
        val file = File(System.getProperty("user.home"), "feufaro-test/grille.txt").apply { parentFile.mkdirs(); writeText(song) }
        val activity = launchMainActivity().get()
        GlobalContext.get().get<SolfaScreenModel>().loadExternalFile(file.path)
        // Parsing ews-77 gives 18 entries, 16 of them with a non-empty template (see beats).
        waitFor { model.tuoList.value.size == 18 }
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Edition").performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { model.modeEditor.value }
        // Several cells can contain the syllable, so the first match is scrolled into view before
        // the long-press.
        compose.onAllNodesWithText(syllable, substring = true).onFirst().performScrollTo().performTouchInput { longClick() }
        compose.onNodeWithText("Editer").performClick()
    }

    private fun beats() = model.tuoList.value.count { it.pTemplate.template.isNotEmpty() }

    @Test
    fun theSopranoNoteOfABeatChangesWithTheKeyboard() {
        editBeat("Chan-")
        compose.onNodeWithText("S").performClick()
        compose.onNodeWithContentDescription("Supprimer").performClick()
        compose.onNode(hasClickAction() and hasText("s")).performClick()
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        // The edited voice is written back without spaces, so the line starts "N1:sr" once the
        // first note is s.
        waitFor { line("N1:").startsWith("N1:sr") }
        // The list is parsed again after the text is set.
        waitFor { model.tuoList.value.getOrNull(1)?.tuNotes?.getOrNull(1)?.toString() == "s" }
        // A voice left as it was keeps its line.
        assertEquals("N2:d t, d d / m f s / m s f m r / d t, d", line("N2:"))
        // A cell's text lists the voices from top to bottom, so s now leads it.
        compose.onAllNodesWithText("s\nd\nm\nd", substring = true).onFirst().assertExists()
    }

    @Test
    fun aSyllableOfTheSecondStanzaChanges() {
        editBeat("Chan-")
        // The field showing "Le" holds the beat's stanza-2 syllable.
        compose.onNode(hasSetTextAction() and hasText("Le")).performTextReplacement("La")
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        // Syllable hyphens are saved as underscores, and only the edited stanza's line changes.
        waitFor { line("E2:").startsWith("E2:La so_leil") }
        assertEquals("E1:Chan_tons en_sem_ble la joie du ma_tin qui se lè_ve", line("E1:"))
        waitFor { model.tuoList.value.getOrNull(1)?.lyrics?.get(0)?.lyrics?.getOrNull(2)?.trim() == "La" }
    }

    @Test
    fun aDaCapoMarkerComesFromTheMarkersPopup() {
        editBeat("sem-")
        compose.onNodeWithText("Marqueurs").performClick()
        compose.onNodeWithText("Reprises").performClick()
        compose.onNodeWithText("D.C.").performClick()
        // "sem-" is the fourth syllable, at tuoList index 4, so the marker goes just before the
        // fourth beat's "4" in "U0:z0:4444/…".
        waitFor { line("U0:") == "U0:z0:444\${D.C.}4/448/22444/(44)8/" }
        waitFor { model.tuoList.value.getOrNull(4)?.pTemplate?.hasMarker("\${D.C.}") == true }
    }

    @Test
    fun theRestBeforeTheFirstNoteStepsUpToTheUPickup() {
        editBeat("Chan-")
        compose.onNodeWithContentDescription("Augmenter z time").performClick()
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        waitFor { line("U0:").startsWith("U0:z4:") }
        // Only the count after z changes, and the rest of the template stays the same.
        assertEquals("U0:z4:4444/448/22444/(44)8/", line("U0:"))
        waitFor { model.silentDurationBefore.value == 4 }
    }

    @Test
    fun addingThenDeletingAMeasureGivesBackTheGrid() {
        editBeat("Chan-")
        compose.onNodeWithText("Annuler").performClick()
        // ews-77 has 16 beats before any change.
        assertEquals(16, beats())
        // A snapshot of every entry's template and notes, compared after the measure is added and
        // deleted.
        val grid = model.tuoList.value.map { it.pTemplate.template to it.tuNotes.toString() }
        compose.onNodeWithContentDescription("Ajouter une mesure").performClick()
        // A 4/4 measure adds four beats, so the count goes from 16 to 20.
        waitFor { beats() == 20 }
        // One held note per voice: "G" is a measure of 4/4.
        assertEquals("U0:z0:4444/448/22444/(44)8/G", line("U0:"))
        assertEquals("N1:drmf/slt/d'tlsf/mrdd", line("N1:"))
        compose.onNodeWithContentDescription("Supprimer une mesure").performClick()
        waitFor { beats() == 16 }
        assertEquals("U0:z0:4444/448/22444/(44)8/", line("U0:"))
        // Equality with the snapshot shows that deleting removed exactly the added measure.
        assertEquals(grid, model.tuoList.value.map { it.pTemplate.template to it.tuNotes.toString() })
    }
}
