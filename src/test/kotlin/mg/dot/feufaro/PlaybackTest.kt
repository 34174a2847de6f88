package mg.dot.feufaro

import android.os.Environment
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import com.russhwolf.settings.Settings
import java.io.File
import org.billthefarmer.mididriver.MidiDriver
import kotlinx.coroutines.cancel
import org.junit.After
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
import unnamed.SharedScreenModel.ABModeState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class PlaybackTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val driver = MidiDriver.getInstance()
    private lateinit var model: SharedScreenModel

    // Note-ons of the stand-in synth with the time they were seen (ms), gathered while waiting.
    private val heard = mutableListOf<Pair<Long, String>>()
    private var seen = 0
    private var lastIdle = System.currentTimeMillis()

    /** Starts the app, optionally with a song file in Documents/Feufaro, and opens [song] from the drawer. */
    private fun open(song: String, text: String? = null, countIn: Boolean = false) {
        if (text != null) File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Feufaro")
            .apply { mkdirs() }.resolve("$song.txt").writeText(text.trimIndent() + "\n")
        launchMainActivity()
        model = GlobalContext.get().get()
        GlobalContext.get().get<Settings>().putBoolean("isCountIn", countIn)
        compose.onNodeWithContentDescription("Menu").performClick()
        // The drawer's list is read in the background.
        compose.waitUntil(8000) { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(song)) }.isSuccess }
        // Time is real (playback runs on threads): waitUntil moves the compose clock along with
        // it, and waits for idle don't run the screen's endless position poll ahead.
        compose.mainClock.autoAdvance = false
        lastIdle = System.currentTimeMillis()
        compose.onNodeWithText(song).performClick()
        waitUntil { model.get_mediaPlayer()?.sequence != null }
        compose.waitForIdle()
        driver.clearLog()
        heard.clear()
        seen = 0
    }

    @After
    fun stopPlayer() {
        if (::model.isInitialized) model.get_mediaPlayer()?.run { stop(); playerScope.cancel() }
    }

    private fun waitUntil(timeoutMs: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out; heard ${notes()} player=${model.get_mediaPlayer()} seq=${model.get_mediaPlayer()?.sequence} model=$model koin=${GlobalContext.get().get<SharedScreenModel>()}" }
            // The compose clock follows real time, so the screen's 100 ms position poll runs.
            val now = System.currentTimeMillis()
            compose.mainClock.advanceTimeBy(now - lastIdle)
            shadowOf(Looper.getMainLooper()).idle()
            lastIdle = now
            val msgs = driver.messages
            while (seen < msgs.size) {
                val m = msgs[seen++]
                if (m.startsWith("NOTE_ON")) heard += System.currentTimeMillis() to m
            }
            Thread.sleep(5)
        }
    }

    private fun notes(ch: Int? = null) = heard.map { it.second }.filter { ch == null || it.startsWith("NOTE_ON ch=$ch ") }
        .map { if (ch == null) it.substringAfter("NOTE_ON ").substringBefore(" vel") else it.substringAfter("key=").substringBefore(" ").toInt() }

    private fun sopranoTimes() = heard.filter { it.second.startsWith("NOTE_ON ch=0 ") }.map { it.first }

    // The FABs (MyFAB) carry no label: the unlabelled buttons on screen, left to right. Expanded:
    // the share menu, A-B, scroll, QR, play/pause, stop, rewind, MIDI panel, close.
    private fun fab(i: Int) {
        val nodes = compose.onAllNodes(
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasClickAction() and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        ).fetchSemanticsNodes().filter { it.boundsInRoot.left >= 0f }.sortedBy { it.boundsInRoot.left }
        val id = nodes[i].id
        compose.onNode(SemanticsMatcher("FAB $i") { it.id == id }).performClick()
        compose.mainClock.advanceTimeBy(1000) // the FAB row's animations
    }

    private fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitUntil { System.currentTimeMillis() >= end }
    }

    @Test
    fun playPauseAndStopThroughTheFabs() {
        open("ews-77", countIn = true)
        model.setTempo(240f)
        fab(0) // expand
        fab(4) // play
        // Count-in: one 4/4 bar of wood-block clicks on channel 9, then the first beat on the
        // voices' channels 0-3 (key F: tenor and bass an octave lower), then the soprano's d r m.
        waitUntil { notes(0).size >= 3 }
        assertEquals(listOf("ch=9 key=76", "ch=9 key=77", "ch=9 key=77", "ch=9 key=77"), notes().take(4))
        assertEquals(setOf("ch=0 key=65", "ch=1 key=65", "ch=2 key=57", "ch=3 key=53"), notes().drop(4).take(4).toSet())
        assertEquals(listOf(65, 67, 69), notes(0).take(3))
        // The grid's highlight follows the notes (one grid per beat).
        assertTrue(model.activeIndex.value in 2..3)

        waitUntil { model.currentPos.value > 0f } // the screen's position poll has seen it
        fab(4) // pause
        val paused = notes(0).size
        pause(600)
        assertEquals(paused, notes(0).size)
        fab(4) // play again: no count-in, from the note it was paused on
        waitUntil { notes(0).size > paused + 1 }
        val soprano = listOf(65, 67, 69, 70, 72, 74)
        assertEquals(soprano.take(paused) + soprano.drop(paused - 1).take(2), notes(0))
        assertEquals(4, notes(9).size)

        fab(5) // stop: back to the start, count-in again, then d
        assertEquals(0L, model.get_mediaPlayer()!!.currentTickPos)
        heard.clear()
        fab(4)
        waitUntil { notes(0).isNotEmpty() }
        assertEquals(4, notes(9).size)
        assertEquals(65, notes(0).first())
    }

    @Test
    fun theMidiPanelTempoSetsTheTimeBetweenNotes() {
        open("ews-77")
        fab(0)
        fab(7) // MIDI panel
        compose.onNodeWithContentDescription("Tempo").performSemanticsAction(SemanticsActions.SetProgress) { it(240f) }
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithText("240 BPM").assertExists()
        model.togglePlayPause()
        waitUntil { notes(0).size >= 4 }
        model.togglePlayPause()
        val fast = sopranoTimes().zipWithNext { a, b -> b - a }.average()
        heard.clear()
        compose.onNodeWithContentDescription("Tempo").performSemanticsAction(SemanticsActions.SetProgress) { it(120f) }
        compose.mainClock.advanceTimeBy(100)
        model.togglePlayPause()
        waitUntil { notes(0).size >= 3 }
        val slow = sopranoTimes().zipWithNext { a, b -> b - a }.average()
        assertEquals(250.0, fast, 80.0)
        assertEquals(500.0, slow, 120.0)
    }

    @Test
    fun aNoteHeldFourBeatsAtSixtyLastsFourSeconds() {
        open("ronde", """
            M0:|t:Ronde|c:C|m:4/4|p:60
            U0:z0:G/4444/
            N1:d r m f s
        """)
        model.togglePlayPause()
        waitUntil { notes(0).size >= 2 }
        val (first, second) = sopranoTimes()
        assertEquals(4000.0, (second - first).toDouble(), 400.0)
    }

    @Test
    fun theABButtonAndTwoTapsSetALoopThatPlaysBThenAAgain() {
        open("ews-77")
        model.setTempo(240f)
        fab(0) // expand
        fab(1) // A-B on: the next taps set A, then B
        assertEquals(ABModeState.WAITING_FOR_A, model.abModeState.value)
        // A tap on a grid cell counts once the double-tap delay is over.
        fun tap(cell: String, then: ABModeState) {
            compose.onNodeWithText(cell).performTouchInput { click() }
            waitUntil { model.abModeState.value == then }
        }
        // 4/4: A snaps to the start of its beat group (5 -> 4), B to the nearer end (6 -> 7).
        tap(":l\n:f\n:d¹\n:f", ABModeState.WAITING_FOR_B) // grid 5
        tap("|t\n|s\n|r¹\n|s₁", ABModeState.LOOP_ACTIVE) // grid 6
        assertEquals(SharedScreenModel.LoopRange(4, 7), model.loopingState.value)
        model.togglePlayPause()
        waitUntil { notes(0).size >= 5 }
        // Grids 4..7 hold s l t- (t lasts two beats): after t the loop goes back to s.
        assertEquals(listOf(72, 74, 76, 72, 74), notes(0).take(5))
        fab(1) // A-B off: playback pauses and the loop is cleared
        assertEquals(ABModeState.IDLE, model.abModeState.value)
        assertEquals(false, model.isPlay.value)
        assertEquals(SharedScreenModel.LoopRange(-1, -1), model.loopingState.value)
    }

    @Test
    fun fineAndDaCapoChangeWhatPlaysNext() {
        open(
            "dcfine", """
            M0:|t:DC Fine|c:C|m:4/4|p:240
            U0:z0:4444/44${'$'}{Fine}44/44${'$'}{D.C.}44/
            N1:d r m f / s l t d' / r' m' f' s'
            """
        )
        model.togglePlayPause()
        waitUntil { !model.isPlay.value }
        // To the D.C. (grid 10), back to the start, and the end at the Fine (grid 6); the last
        // beat after the D.C. is never played, nor the beat after the Fine on the repeat.
        val played = notes(0)
        assertEquals(listOf(60, 62, 64, 65, 67, 69, 71, 72, 74, 76, 77), played.take(11))
        assertEquals(listOf(60, 62, 64, 65, 67, 69, 71), played.drop(11))
    }

    @Test
    fun aFermataHoldsItsNote() {
        open(
            "fermata", """
            M0:|t:Fermata|c:C|m:4/4|p:240
            U0:z0:44${'$'}{𝄐}44/
            N1:d r m f
            """
        )
        model.togglePlayPause()
        waitUntil { notes(0).size >= 4 }
        val gaps = sopranoTimes().zipWithNext { a, b -> b - a }
        // A beat is 250 ms; the held m (grid 2) lasts about two beats before f.
        assertEquals(listOf(60, 62, 64, 65), notes(0))
        assertEquals(250.0, gaps[0].toDouble(), 80.0)
        assertTrue("gaps $gaps", gaps[2] >= gaps[0] + 200)
    }
}
