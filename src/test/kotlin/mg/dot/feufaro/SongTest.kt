/*
 * Robolectric tests for songs in the solfa text format. Some open a song from the drawer, either a
 * bundled one or a .txt written into Documents/Feufaro, and check the grid's note cells, stanza
 * choice, markers and syllable widths. Others call Solfa.parse directly and read the
 * SharedScreenModel flows, which the background parse fills in. The polling loops idle the main
 * looper, because the results only arrive through that looper. The header's t:, c:, a: and m:
 * fields become the title, key, author and measure.
 */
package mg.dot.feufaro

import android.os.Environment
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.File
import mg.dot.feufaro.solfa.Solfa
import mg.dot.feufaro.solfa.TimeUnitObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.koin.core.context.GlobalContext
import unnamed.SharedScreenModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class SongTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun start() = launchMainActivity()

    private fun open(name: String) {
        compose.onNodeWithContentDescription("Menu").performClick()
        // The drawer list may not show every song, so it is scrolled to the named row before the
        // click.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(name))
        compose.onNodeWithText(name).performClick()
    }

    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aBundledSongShowsItsNotesAndTheChosenStanza() {
        start()
        compose.onNodeWithContentDescription("Menu").performClick()
        // The drawer's header logo, and each song row with its icon and play badge.
        compose.onNodeWithContentDescription("Logo Feufaro").assertExists()
        // The row's merged node carries its name and both descriptions, so one matcher finds
        // exactly that row.
        compose.onNode(hasText("ews-77") and hasContentDescription("Playlist") and hasContentDescription("Play")).performClick()
        waitFor("Chan-")
        compose.onNodeWithText("Stanza: 1").assertExists()
        // A note cell shows the four voices' notes, one per line.
        compose.onNodeWithText("d\nd\nm\nd").assertExists()
        compose.onNodeWithText("|m\n|d\n|s\n|d").assertExists()
        // Tapping the stanza "2" chip re-renders the lyrics; "so-" is then waited for as a
        // syllable from that stanza.
        compose.onNodeWithText("2").performScrollTo().performClick()
        waitFor("so-")
        compose.onNodeWithText("Stanza: 2").assertExists()
    }

    @Test
    fun aTxtInDocumentsFeufaroIsListedAndOpens() {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Feufaro")
        dir.mkdirs()
        // The file's name without ".txt" is the label shown in the drawer; the underscore in
        // "bon_jour" splits the word, which is shown as "bon-" and "jour".
        File(dir, "mon-chant.txt").writeText("M0:|t:Mon chant|c:D|m:2/4\nU0:z0:44/\nN1:s l\nE1:bon_jour\n")
        start()
        open("mon-chant")
        waitFor("jour")
        compose.onNodeWithText("s").assertExists()
        compose.onNodeWithText("bon-", substring = true).assertExists()
    }

    @Test
    fun theGridShowsEachBeatsMarkersAboveItAndRoomForItsSyllables() {
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Feufaro").apply { mkdirs() }
            .resolve("dcfine.txt").writeText("M0:|t:Essai|c:C|m:4/4\nU0:z0:4444/44\${Fine}44/44\${D.C.}44/\n" +
                "N1:d r m f / s l t d' / r' m' f' s'\nE1:Un deux trois quatre-vingt-dix cinq\n")
        start()
        open("dcfine")
        waitFor("Fine")
        val fine = compose.onNodeWithText("Fine").fetchSemanticsNode().boundsInRoot
        val t = compose.onNodeWithText("|t").fetchSemanticsNode().boundsInRoot
        // The Fine marker sits over the "|t" beat: left edges within 1 pixel, and above it.
        assertEquals(t.left, fine.left, 1f)
        assertTrue(fine.top < t.top)
        compose.onNodeWithText("D.C.").assertExists()
        // A beat's cell is as wide as its syllables.
        val layout = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText("quatre-vingt-dix", substring = true).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        // The first line's right edge lies within the text's width, so the syllables fit their
        // cell.
        assertTrue(layout[0].getLineRight(0) <= layout[0].size.width)
    }

    @Test
    fun parserReadsMetaRepetitionIncludeRefrainAndStanzas() {
        start()
        // The main file and inc.txt share a temporary directory, so "I1:inc.txt" is found beside
        // the main file.
        val dir = kotlin.io.path.createTempDirectory().toFile()
        File(dir, "inc.txt").writeText("N2:m m m f f f\n")
        val main = File(dir, "main.txt")
        main.writeText(
            "M0:|t:Essai|c:G|a:Moi|m:3/4|p:80\nU0:z0:444/(44)4/\nN1:d3 r m f\nI1:inc.txt\n" +
                "E1:\${R=}la la la\${R!} un deux\nE2:\${R=}\${R!}quatre cinq\n"
        )
        val model = GlobalContext.get().get<SharedScreenModel>()
        GlobalContext.get().get<Solfa>().parse(main.absolutePath)
        val end = System.currentTimeMillis() + 15_000
        // Eight entries are waited for: the six beats, plus the first and last entries, which are
        // dropped below.
        while (model.tuoList.value.size < 8 && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val tuos = model.tuoList.value.map { it as TimeUnitObject }.drop(1).dropLast(1)
        assertEquals(listOf("Essai", "G", "3/4", "Moi"), listOf(model.songTitle.value, model.songKey.value, model.measure.value, model.songAuthor.value))
        assertEquals(2, model.nbStanzas.value)
        // d3 gives three d; N2 comes from the included file; the slurred pair shares "un".
        assertEquals(listOf("d\nm", ":d\n:m", ":d\n:m", "(r\n(f", ":m)\n:f)", ":f\n:f"), tuos.map { it.noteAsMultiString() })
        // The second note of the slurred pair has an empty syllable.
        assertEquals(listOf("la", "la", "la", "un", "", "deux"), tuos.map { it.lyricsAsMultiString(1).trim() })
        // The refrain of stanza 1 opens stanza 2.
        assertEquals("la", tuos[0].lyricsAsMultiString(2).trim())
    }

    @Test
    fun aTempoInWordsKeepsTheSongAndItsMeasuresTempo() {
        start()
        val song = File(kotlin.io.path.createTempDirectory().toFile(), "lent.txt")
        // The tempo field is the word "Lent" instead of a number.
        song.writeText("M0:|t:Lent|c:C|m:4/4|p:Lent\nU0:z0:4444/\nN1:d r m f\n")
        val model = GlobalContext.get().get<SharedScreenModel>()
        GlobalContext.get().get<Solfa>().parse(song.absolutePath)
        val end = System.currentTimeMillis() + 15_000
        // Six entries are four beats plus the two that are dropped.
        while (model.tuoList.value.size != 6 && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(listOf("d", ":r", "|m", ":f"), model.tuoList.value.map { (it as TimeUnitObject).noteAsMultiString() }.drop(1).dropLast(1))
        // 4/4 without a number plays at 102.
        assertEquals(102f, model.currentBpmFlow.value)
    }
}
