package mg.dot.feufaro

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import java.io.File
import org.robolectric.Shadows.shadowOf
import javax.sound.midi.MidiSystem
import javax.sound.midi.ShortMessage
import mg.dot.feufaro.solfa.Transpose
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import unnamed.SharedScreenModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class TranspositionUiTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The first note-on key and the key signature (sharps > 0, flats < 0) of the MIDI the parse wrote. */
    private fun writtenMidi(): Pair<Int, Int> {
        val sequence = MidiSystem.getSequence(File(context.getExternalFilesDir(null), "whawyd3.mid"))
        val events = sequence.tracks.flatMap { t -> (0 until t.size()).map { t.get(it) } }.sortedBy { it.tick }
        val note = events.map { it.message }.filterIsInstance<ShortMessage>().first { it.command == ShortMessage.NOTE_ON && it.data2 > 0 }
        val keySig = events.map { it.message }.first { it is javax.sound.midi.MetaMessage && it.type == 0x59 } as javax.sound.midi.MetaMessage
        return note.data1 to keySig.data[0].toInt()
    }

    /** Picks [key] in the top bar's key menu and confirms, then waits for the song parsed anew. */
    private fun chooseKey(shown: String, key: String) {
        val midi = File(context.getExternalFilesDir(null), "whawyd3.mid")
        val before = midi.readBytes()
        compose.onAllNodes(hasText(shown) and hasClickAction()).onFirst().performClick()
        compose.onNode(hasText(key) and hasAnyAncestor(isPopup())).performScrollTo().performClick()
        compose.onNodeWithText("OK").performScrollTo().performClick()
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); !midi.readBytes().contentEquals(before) && compose.onAllNodes(hasText(key) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theKeyMenuTransposesTheShownAndWrittenSong() {
        launchMainActivity()
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("ews-77").performClick()
        val model = GlobalContext.get().get<SharedScreenModel>()
        // The player opens the MIDI file once the parse has written it.
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); model.get_mediaPlayer() != null }
        val (firstNote, flats) = writtenMidi()
        assertEquals(65 to -1, firstNote to flats)   // F major: d = F4, one flat

        chooseKey("F", "G")
        assertEquals(67 to 1, writtenMidi())   // G major: two semitones up, one sharp

        chooseKey("G", "F")
        assertEquals(65 to -1, writtenMidi())
    }

}
