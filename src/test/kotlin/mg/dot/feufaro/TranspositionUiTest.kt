/*
 * Plays songs through the whole app under Robolectric and checks that a key change, or a move to
 * the next song, reaches both the MIDI file the parse writes and the notes the player sends.
 * writtenMidi reads that file back with javax.sound.midi. chooseKey picks a key from the top bar
 * and waits until the file's bytes change. firstNotePlayedAfter waits for a new media player,
 * plays until the MIDI driver logs a channel-0 note-on, then pauses. Pitches are MIDI note
 * numbers, so a move from F to G reads 65 then 67.
 */
package mg.dot.feufaro

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performScrollToNode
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
import org.billthefarmer.mididriver.MidiDriver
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
        // Events from all tracks are merged and sorted by tick, so "first" means earliest in time,
        // whichever track holds it.
        val events = sequence.tracks.flatMap { t -> (0 until t.size()).map { t.get(it) } }.sortedBy { it.tick }
        // A note-on with velocity 0 acts as a note-off, so it is skipped.
        val note = events.map { it.message }.filterIsInstance<ShortMessage>().first { it.command == ShortMessage.NOTE_ON && it.data2 > 0 }
        // Meta type 0x59 is the key-signature event; its first data byte is the signed count of
        // sharps or flats.
        val keySig = events.map { it.message }.first { it is javax.sound.midi.MetaMessage && it.type == 0x59 } as javax.sound.midi.MetaMessage
        // Byte.toInt keeps the sign, so one flat gives -1.
        return note.data1 to keySig.data[0].toInt()
    }

    /** Picks [key] in the top bar's key menu and confirms, then waits for the song parsed anew. */
    private fun chooseKey(shown: String, key: String) {
        val midi = File(context.getExternalFilesDir(null), "whawyd3.mid")
        // A snapshot compared below to tell when a new parse has rewritten the file.
        val before = midi.readBytes()
        // The top bar's key button shows the current key; onFirst takes the first clickable node
        // with that text.
        compose.onAllNodes(hasText(shown) and hasClickAction()).onFirst().performClick()
        // Limiting the search to popup descendants picks the key in the open menu, not another
        // node with the same text.
        compose.onNode(hasText(key) and hasAnyAncestor(isPopup())).performScrollTo().performClick()
        compose.onNodeWithText("OK").performScrollTo().performClick()
        // Each poll idles the main looper so posted results are handled; the wait ends when the
        // file has changed and the bar shows the new key.
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); !midi.readBytes().contentEquals(before) && compose.onAllNodes(hasText(key) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Runs [action], waits for the player it opens, plays: the first voice-1 note sent. */
    private fun firstNotePlayedAfter(action: () -> Unit): Int {
        val model = GlobalContext.get().get<SharedScreenModel>()
        val driver = MidiDriver.getInstance()
        // The current player, kept so the wait below can tell a newly created one by identity.
        val old = model.get_mediaPlayer()
        action()
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); model.get_mediaPlayer().let { it != null && it !== old } }
        // Clearing the log first leaves only this playback's messages.
        driver.clearLog()
        model.togglePlayPause()
        // Only channel-0 note-ons count; they are read as voice 1.
        val first = { driver.messages.firstOrNull { it.startsWith("NOTE_ON ch=0 ") } }
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); first() != null }
        // Pausing again stops playback before the next step.
        model.togglePlayPause()
        // The key number is the text between "key=" and the next space of a logged line such as
        // "NOTE_ON ch=0 key=60 vel=100".
        return first()!!.substringAfter("key=").substringBefore(" ").toInt()
    }

    @Test
    fun theKeyMenuAndNextHandTheSongParsedAnewToThePlayer() {
        launchMainActivity()
        // The default playlist: ews-77 (F), ffpm-77 (G), ffpm-78.
        val first = firstNotePlayedAfter {
            compose.onNodeWithContentDescription("Menu").performClick()
            // Scrolls the drawer list until the "Lancer Dimanche Matin" button is in the tree, so
            // the click below can find it.
            compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasContentDescription("Lancer Dimanche Matin"))
            compose.onNodeWithContentDescription("Lancer Dimanche Matin").performClick()
        }
        assertEquals(65 to -1, writtenMidi())   // F major: d = F4, one flat
        assertEquals(65, first)

        assertEquals(67, firstNotePlayedAfter { chooseKey("F", "G") })
        assertEquals(67 to 1, writtenMidi())   // G major: two semitones up, one sharp

        // Going back to F brings the first note back to 65.
        assertEquals(65, firstNotePlayedAfter { chooseKey("G", "F") })
        // Next: ffpm-77, in G.
        assertEquals(67, firstNotePlayedAfter { compose.onNodeWithText("Next ...").performScrollTo().performClick() })
        assertEquals("Sur la montagne", GlobalContext.get().get<SharedScreenModel>().songTitle.value)
    }
}
