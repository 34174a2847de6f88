package mg.dot.feufaro

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import cafe.adriel.voyager.core.model.ScreenModelStore
import com.russhwolf.settings.Settings
import java.io.File
import java.time.Duration
import org.billthefarmer.mididriver.MidiDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import mg.dot.feufaro.solfa.HarmonicAnalyzer
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class SettingsTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    // Lets the test read the colour of each background modifier.
    @Before
    fun inspect() { isDebugInspectorInfoEnabled = true }

    private val started = mutableListOf<ActivityController<MainActivity>>()

    // The activities end with the test, so none of their windows keeps working in the next one.
    @After
    fun end() {
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        isDebugInspectorInfoEnabled = false
    }

    private fun start() = launchMainActivity().also { started += it }

    private val settings get() = GlobalContext.get().get<Settings>()
    private val model get() = GlobalContext.get().get<SharedScreenModel>()

    private fun openDrawerItem(label: String) {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithContentDescription(label).performClick()
    }

    /** Waits for cond, running the main thread's tasks (posted work, frames) meanwhile. */
    private fun waitFor(cond: () -> Boolean) = compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); cond() }

    private fun openSong() {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("ews-77").performClick()
        // The drawer opens the player before the background parse has written the song's MIDI:
        // open it again once written, as ScreenSolfaLambda20 case 3 does.
        val midi = File(ApplicationProvider.getApplicationContext<Context>().getExternalFilesDir(null), "whawyd3.mid")
        waitFor { midi.length() > 0 }
        compose.runOnUiThread { model.loadNewSong("whawyd3.mid") }
        assertNotNull(model.get_mediaPlayer()?.sequence)
    }

    // Both sections are open when Settings opens.
    private fun openSettings() = openDrawerItem("Paramètres")

    // Bounds in the dialog, not clipped by its scrolling column.
    private val SemanticsNode.top get() = positionInRoot.y
    private val SemanticsNode.bottom get() = positionInRoot.y + size.height
    private val SemanticsNode.centerY get() = positionInRoot.y + size.height / 2

    /** The nodes of a dialog matching m whose centre lies between top and bottom, from left to right. */
    private fun between(top: Float, bottom: Float, m: SemanticsMatcher): List<SemanticsNodeInteraction> {
        val nodes = compose.onAllNodes(m and hasAnyAncestor(isDialog()))
        return nodes.fetchSemanticsNodes().withIndex().filter { it.value.centerY in top..bottom }
            .sortedBy { it.value.positionInRoot.x }.map { nodes[it.index] }
    }

    /** The nodes matching m in the row of the given text of a dialog, from left to right. */
    private fun rowOf(text: String, m: SemanticsMatcher): List<SemanticsNodeInteraction> {
        val label = compose.onNodeWithText(text).performScrollTo().fetchSemanticsNode()
        return between(label.top, label.bottom, m)
    }

    private fun switchOf(label: String) = rowOf(label, isToggleable()).single()

    /** Colours of the background modifiers of every node on screen, dialogs included. */
    private fun backgrounds(): List<Color> =
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { backgroundsOf(it) }

    private fun backgroundsOf(node: SemanticsNode): List<Color> = node.layoutInfo.getModifierInfo()
        .mapNotNull { (it.modifier as? InspectableValue)?.takeIf { v -> v.nameFallback == "background" }?.valueOverride as? Color }

    private fun fontSizeOf(text: String): Float {
        val results = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText(text, substring = true).fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        return results.first().layoutInput.style.fontSize.value
    }

    private val darkBackground = Color(0xFF121214)

    @Test
    fun darkThemeTurnsTheScreenDarkAndStaysAfterARestart() {
        start()
        assertFalse(darkBackground in backgrounds())
        openSettings()
        switchOf("Thème Sombre").performClick()
        assertTrue(darkBackground in backgrounds())
        assertEquals("DARK", settings.getString("themeMode", ""))

        // A new process: Koin and its DisplayConfigManager start again from the stored settings.
        ScreenModelStore.onDispose(ScreenSolfa)
        stopKoin()
        ApplicationProvider.getApplicationContext<AndroidApp>().onCreate()
        start()
        waitFor { darkBackground in backgrounds() }
    }

    @Test
    fun fontSizePlusMakesTheSongTextLarger() {
        start()
        val before = fontSizeOf("Stanza:")
        openSettings()
        // The + button beside the size field (the second button of its row)
        rowOf("16.0", hasClickAction()).last().performClick()
        compose.onNodeWithText("16.5").assertExists()
        assertTrue(fontSizeOf("Stanza:") > before)
    }

    @Test
    fun aColourPickRecoloursTheThemeAndResetRestoresIt() {
        start()
        openSettings()
        val close = compose.onNodeWithContentDescription("Fermer")
        assertEquals(listOf(Color(0xFF5061FF)), backgroundsOf(close.fetchSemanticsNode()))
        // The swatch of "Couleur Primaire" opens its palette, a row of swatches under it; the
        // fifth colour is "#FF1744".
        val swatch = hasClickAction() and SemanticsMatcher("no role, no text") {
            SemanticsProperties.Role !in it.config && SemanticsProperties.Text !in it.config
        }
        rowOf("Couleur Primaire", swatch).single().performClick()
        val top = compose.onNodeWithText("Couleur Primaire").fetchSemanticsNode().bottom
        val next = compose.onNodeWithText("Couleur Secondaire")
        // Once the palette has opened, the next row stands below it.
        waitFor { next.fetchSemanticsNode().top > top + 20 }
        val palette = between(top, next.fetchSemanticsNode().top, swatch)
        assertEquals(20, palette.size)
        palette[4].performScrollTo().performClick()
        assertEquals("#FF1744", settings.getString("primaryBlueHex", ""))
        assertEquals(listOf(Color(0xFFFF1744)), backgroundsOf(close.fetchSemanticsNode()))

        compose.onNodeWithText("Réinitialiser").performScrollTo().performClick()
        assertNull(settings.getStringOrNull("primaryBlueHex"))
        assertEquals(listOf(Color(0xFF5061FF)), backgroundsOf(close.fetchSemanticsNode()))
    }

    @Test
    fun portraitSetsTheOrientationAndIsReadAtTheNextStart() {
        val activity = start().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        openSettings()
        switchOf("Mode Plein Écran").performClick()
        assertTrue(model.isFullScreen.value)
        compose.onNodeWithText("Portrait").performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start().get().requestedOrientation)
    }

    @Test
    fun choosingAnInstrumentSendsItsProgramChangeToTheSynth() {
        start()
        openSong()
        MidiDriver.getInstance().clearLog()
        openSettings()
        compose.onNodeWithText("Acoustic Grand Piano").performScrollTo().performClick()
        compose.onNodeWithText("Choisir un Instrument").assertIsDisplayed()
        compose.onNode(hasScrollToIndexAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText("40 - Violin"))
        compose.onNodeWithText("40 - Violin").performClick()
        assertEquals((0..3).map { "PROGRAM ch=$it program=40" }, MidiDriver.getInstance().messages.filter { it.startsWith("PROGRAM") })
        assertEquals(40, settings.getInt("instrument1", 0))
        compose.onNodeWithText("Violin").assertExists()
    }

    @Test
    fun countInSwitchedOffStartsPlaybackWithoutTheCountIn() {
        start()
        openSong()
        openSettings()
        switchOf("Décompte avant la lecture ").performScrollTo().performClick()
        assertFalse(settings.getBoolean("isCountIn", true))

        MidiDriver.getInstance().clearLog()
        compose.runOnUiThread { model.togglePlayPause() }
        waitFor { MidiDriver.getInstance().messages.any { it.startsWith("NOTE_ON") } }
        // The count-in clicks on the percussion channel 9; the song's voices play on 0 to 3.
        assertTrue(MidiDriver.getInstance().messages.first { it.startsWith("NOTE_ON") }.startsWith("NOTE_ON ch=0"))
        assertFalse(MidiDriver.getInstance().messages.any { it.startsWith("NOTE_ON ch=9") })
        compose.runOnUiThread { model.togglePlayPause() }
    }

    @Test
    fun aboutOpensAndALinkOpensTheBrowser() {
        val activity = start().get()
        openDrawerItem("À propos")
        compose.onNodeWithText("Fait avec <3").assertIsDisplayed()
        compose.onNodeWithText("Licence").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.gnu.org/licenses/gpl-3.0-standalone.html", intent.dataString)
    }

    @Test
    fun harmonyViewShowsTheChordNameOfACMajorBeat() {
        // In F: beats 1 and 3 are d m s (F major), beats 2 and 4 are s t r (C major).
        val song = File(ApplicationProvider.getApplicationContext<Context>().filesDir, "i-v.txt")
        song.writeText(
            """
            M0:|t:I V|c:F|m:4/4|p:96
            U0:z0:4444/
            N1:m r m r
            N2:d t, d t,
            N3:s s s s
            N4:d s, d s,
            E1:La la la la
            """.trimIndent()
        )
        start()
        compose.runOnUiThread { GlobalContext.get().get<SolfaScreenModel>().loadFromFile(song.path) }
        waitFor { model.tuoList.value.size > 4 }
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Analyse d'accords").performClick()
        compose.onAllNodesWithText("C").assertCountEquals(2)
        compose.onAllNodesWithText("V").onFirst().assertIsDisplayed()
    }

    @Test
    fun analyzerNamesInversionsSeventhsAndSlices() {
        // G7 with B in the bass, in C; in F the same degrees are C7/E.
        assertEquals(listOf("G⁷/B" to "V⁷"), HarmonicAnalyzer.analyze(mapOf(1 to "f", 2 to "r", 3 to "s", 4 to "t₁"), "C"))
        assertEquals(listOf("C⁷/E" to "V⁷"), HarmonicAnalyzer.analyze(mapOf(1 to "f", 2 to "r", 3 to "s", 4 to "t₁"), "F"))
        // Two slices ("•"): the shorter voices repeat their note; a hold ("―") or an unknown
        // text gives no note.
        assertEquals(listOf("Aₘ" to "VIₘ", "F" to "IV"), HarmonicAnalyzer.analyze(mapOf(1 to "m•f", 2 to "d", 3 to "l", 4 to "l₁•f₁"), "C"))
        assertEquals(listOf(null), HarmonicAnalyzer.analyze(mapOf(1 to "―", 2 to "", 3 to "x", 4 to ""), "C"))
    }
}
