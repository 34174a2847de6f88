/*
 * Drives the running app under Robolectric to export songs as MIDI and PDF, then reads the written
 * files back from the public Documents/Feufaro folder and checks notes, timing, meta events and
 * page text. openAndShare launches the activity, picks a song from the drawer, waits until the
 * shared model holds the parsed song and taps a share action found by its position on screen.
 * exportMidi and exportPdf wait for the app's success toast before opening the file. waitFor pumps
 * the main looper and the compose clock because parsing and saving finish on other threads.
 * Several tests first write their own song text into that folder so that the drawer lists it.
 */
package mg.dot.feufaro

import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import cafe.adriel.voyager.core.model.ScreenModelStore
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.File
import javax.sound.midi.MetaMessage
import javax.sound.midi.MidiEvent
import javax.sound.midi.MidiSystem
import javax.sound.midi.ShortMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.SharedScreenModel

/**
 * Every test runs in an 800×480 dp landscape configuration, and the position filters in
 * openAndShare are measured in that layout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class ExportTest {
    /**
     * JUnit applies the lower order as the outer rule, so AndroidAppRule is in place before the
     * empty compose rule, which only finds a composition once launchMainActivity starts one.
     */
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * This is a getter, so it is resolved on each use. For example, with folder at
     * <root>/Documents/Feufaro, setUp derives <root> from it.
     */
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Feufaro")

    /**
     * Voyager keeps screen models in a static store: drop those of an earlier test (bound to its Koin).
     * Robolectric puts the public Documents folder outside the external storage root the FileProvider serves.
     */
    @Before
    fun setUp() {
        ScreenModelStore.onDispose(ScreenSolfa)
        // Setting the external storage root to the folder's grandparent puts Documents/Feufaro
        // inside that root.
        ShadowEnvironment.setExternalStorageDirectory(folder.parentFile!!.parentFile!!.toPath())
    }

    /** Runs the main looper and the compose clock until [done]: the parse and the exports run on other threads. */
    private fun waitFor(done: () -> Boolean) {
        // At most 400 rounds of 50 ms of compose clock and 50 ms of real sleep, which is about 20
        // s, before the timeout error.
        for (i in 1..400) {
            // idle runs the tasks posted to the main thread, where worker results such as toasts
            // and state updates arrive.
            shadowOf(Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeBy(50)
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timeout")
    }

    /** Starts the app, opens [song] from the drawer and taps share menu action [action] (0 QR, 1 Print, 2 Audio). */
    private fun openAndShare(song: String, action: Int) {
        launchMainActivity()
        compose.onNodeWithContentDescription("Menu").performClick()
        // The drawer's list may not yet contain the song, so failed scroll attempts are swallowed
        // by runCatching and retried.
        waitFor { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(song)) }.isSuccess }
        compose.onNodeWithText(song).performSemanticsAction(SemanticsActions.OnClick)
        // A non-empty tuoList means the chosen song has been parsed.
        waitFor { GlobalContext.get().get<SharedScreenModel>().tuoList.value.isNotEmpty() }
        // The FAB icons have no description: the buttons are found by place.
        fun fabs() = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top > 200 && it.boundsInRoot.left >= 0 }.sortedBy { it.boundsInRoot.left }
        // Test actions run on an interaction rather than on a fetched SemanticsNode, so the node
        // is found again by its semantics id.
        fun click(node: SemanticsNode) = compose.onNode(SemanticsMatcher("id ${node.id}") { it.id == node.id }).performClick()
        // fabs() is fetched again after every click because expanding the row moves the buttons.
        click(fabs().last()) // expands the FAB row
        val share = fabs().first()
        click(share)
        // The menu items are the buttons above the share button. sortedBy is stable, so items that
        // share a left edge keep semantics-tree order, and [action] picks from that order.
        click(fabs().filter { it.boundsInRoot.bottom <= share.boundsInRoot.top }[action])
    }

    /**
     * The expected file name comes from the song's title, with spaces turned into underscores:
     * "Chantons ensemble" becomes Chantons_ensemble.mid.
     */
    private fun exportMidi(song: String, file: String): List<MidiEvent> {
        openAndShare(song, 2)
        waitFor { ShadowToast.getTextOfLatestToast() == "Sauvegarde réussie dans : Documents/Feufaro/$file" }
        // Events from every track are merged and sorted by tick, so the voices and meta events
        // interleave in time.
        return MidiSystem.getSequence(File(folder, file)).tracks
            .flatMap { t -> (0 until t.size()).map { t.get(it) } }.sortedBy { it.tick }
    }

    /**
     * Keeps note-ons on channel 0 with velocity above 0, because a note-on with velocity 0 acts as
     * a note-off, and returns (tick, key) pairs.
     */
    private fun List<MidiEvent>.soprano() =
        filter { (it.message as? ShortMessage)?.run { command == ShortMessage.NOTE_ON && channel == 0 && data2 > 0 } == true }
            .map { it.tick to (it.message as ShortMessage).data1 }

    /**
     * Returns the data of the meta events of one type: 0x51 is tempo, 0x59 is key signature and 5
     * is lyric.
     */
    private fun List<MidiEvent>.metas(type: Int) = mapNotNull { (it.message as? MetaMessage)?.takeIf { m -> m.type == type }?.data }

    /** Opens [song], taps Print, clicks [labels] in the dialog, confirms, and reads the PDF back. */
    private fun exportPdf(song: String, file: String, vararg labels: String): PDDocument {
        openAndShare(song, 1)
        // Labels are matched only inside a dialog, so the same text elsewhere on screen is never
        // clicked.
        for (label in listOf(*labels, "Valider aperçu")) compose.onNode(hasText(label) and hasAnyAncestor(isDialog())).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { ShadowToast.getTextOfLatestToast() == "Fichier sauvegardé avec succès dans Documents/Feufaro/$file" }
        // After saving, the app starts a viewer, and nextStartedActivity takes that intent.
        val viewer = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/pdf", viewer.action to viewer.type)
        return PDDocument.load(File(folder, file))
    }

    @Test
    fun audioWritesEveryStanzaWithTempoKeyAndLyrics() {
        val events = exportMidi("ews-77", "Chantons_ensemble.mid")
        val stanza = listOf(65, 67, 69, 70, 72, 74, 76, 77, 76, 74, 72, 70, 69, 67, 65)
        // The song has two stanzas, so the soprano line is heard twice.
        assertEquals(stanza + stanza, events.soprano().map { it.second })
        // 96 BPM = 625000 µs per quarter; F major has one flat.
        assertEquals(listOf(625000), events.metas(0x51).map { (it[0].toInt() and 0xFF shl 16) or (it[1].toInt() and 0xFF shl 8) or (it[2].toInt() and 0xFF) })
        assertEquals(-1, events.metas(0x59).first()[0].toInt())
        val lyrics = events.metas(5).map { String(it) }
        assertEquals(listOf("Chan-", "tons", "en-"), lyrics.take(3))
        // "ve" ends stanza 1, so the syllables after it open stanza 2.
        assertEquals(listOf("Le", "so-", "leil"), lyrics.drop(lyrics.indexOf("ve") + 1).take(3))
    }

    @Test
    fun daCapoRepeatsUpToFineAndKeepsTimeThroughACrescendo() {
        // mkdirs lets writeText succeed, and the file name "dacapo" is what the drawer shows,
        // while the t: title names the export Da_capo.mid.
        folder.mkdirs()
        File(folder, "dacapo.txt").writeText(
            "M0:|t:Da capo|c:C|m:4/4|p:120\nU0:z0:4444/444\${Fine}4/4\${<}224\${=}4/444\${D.C.}4/\n" +
                "N1:d r m f / s l t d' / d r m f s / s s s s\nE1:a b c d e f g h i j k l m n o p"
        )
        val notes = exportMidi("dacapo", "Da_capo.mid").soprano()
        val twoBars = listOf(60, 62, 64, 65, 67, 69, 71, 72)
        // 25 notes: bars 1–2, then bar 3's five notes and bar 4's four, then from the start
        // through bar 2 again, where the run stops at the Fine.
        assertEquals(twoBars + listOf(60, 62, 64, 65, 67, 67, 67, 67, 67) + twoBars, notes.map { it.second })
        // One beat is 480 ticks; the two half beats of bar 3 fall inside the crescendo.
        val gaps = MutableList(notes.size - 1) { 480L }.apply { this[9] = 240L; this[10] = 240L }
        assertEquals(gaps, notes.zipWithNext { a, b -> b.first - a.first })
    }

    @Test
    fun theBarAfterADaCapoWithoutFineFollowsTheRepeat() {
        folder.mkdirs()
        File(folder, "reprise.txt").writeText(
            "M0:|t:Reprise|c:C|m:4/4|p:120\nU0:z0:4444/444\${D.C.}4/4444/4444/\n" +
                "N1:d r m f / s l t d' / d r m f / s s s s\nE1:a b c d e f g h i j k l m n o p"
        )
        val notes = exportMidi("reprise", "Reprise.mid").soprano()
        val twoBars = listOf(60, 62, 64, 65, 67, 69, 71, 72)
        // 24 notes, each a quarter beat: bars 1–2, back to the start once, bars 1–2 again, then
        // bars 3 and 4, because the D.C. is taken only once.
        assertEquals(twoBars + twoBars + listOf(60, 62, 64, 65, 67, 67, 67, 67), notes.map { it.second })
        assertEquals(List(notes.size - 1) { 480L }, notes.zipWithNext { a, b -> b.first - a.first })
    }

    @Test
    fun printWritesTitleNotesAndTheChosenStanza() {
        // Stanzas 1 and 2 are chosen by default: un-choosing 1 leaves stanza 2.
        val doc = exportPdf("ews-77", "Chantons_ensemble.pdf", "1")
        val text = PDFTextStripper().getText(doc)
        assertTrue(text, text.startsWith("Chantons ensemble"))
        assertTrue(text, text.contains("Dô dia F"))
        // The stripped text lists each beat's four voice notes from top to bottom, followed by
        // that beat's stanza-2 syllable.
        assertTrue(text, text.contains("d\nd\nm\nd\nLe\n:r\n:t₁\n:s\n:s₁\nso-\n|m"))
        assertFalse(text, text.contains("Chan-"))
        val page = doc.getPage(0).mediaBox
        // Without the Paysage choice the page is portrait.
        assertTrue(page.width < page.height)
    }

    @Test
    fun longSongInLandscapeSpansSeveralWidePages() {
        folder.mkdirs()
        File(folder, "long.txt").writeText(
            "M0:|t:Long|c:G|m:4/4|p:100\nU0:z0:" + "4444/".repeat(64) + (1..4).joinToString("") { "\nN$it:" + "d r m f ".repeat(64) } +
                "\nE1:" + "la ".repeat(256)
        )
        val doc = exportPdf("long", "Long.pdf", "Paysage")
        assertTrue(doc.numberOfPages > 1)
        assertTrue(doc.pages.all { it.mediaBox.width > it.mediaBox.height })
    }
}
