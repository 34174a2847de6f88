/*
 * Robolectric tests that drive the main activity's search UI, either through the search button,
 * the "EWS" prefix chip and digit keys or by typing words, and then check the result rows, the
 * opened song, the selected playlist and the favourites. The state is read from the
 * SharedScreenModel in Koin, and the stored favourites from Settings. Work posted by the models
 * runs on the main looper, so every wait goes through eventually. The favourite test also restarts
 * the app: it destroys the activity, stops Koin and runs AndroidApp.onCreate again, to show that
 * the favourite is read back from storage.
 */
package mg.dot.feufaro

import android.os.Looper
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import com.russhwolf.settings.Settings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.SharedScreenModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class SearchTest {
    /**
     * Order 0 makes this the outer rule, so it is applied before the compose rule and finished
     * after it.
     */
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The path the model reports for the bundled song; activeFilePath, favourite paths and
     * playlist entry paths are all compared with it.
     */
    private val ews77 = "assets://ews-77.txt"

    private fun start() = launchMainActivity()

    /**
     * Looked up anew on each call, so after the restart it returns the model of the new Koin
     * context, not the stopped one's.
     */
    private fun model() = GlobalContext.get().get<SharedScreenModel>()

    /** Waits for [condition], running the main looper (the models' coroutines) meanwhile. */
    private fun eventually(condition: () -> Boolean) = compose.waitUntil(15_000) {
        // Each poll first runs the main looper's pending tasks so posted work can progress between
        // checks; the wait fails after 15 seconds.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Opens the search and types "EWS 77" with the prefix chip and the digit keys. */
    private fun searchEws77() {
        compose.onNodeWithContentDescription("Search button").performClick()
        // onNodeWithText needs exactly one match for each label: the prefix chip, then the digit
        // key twice.
        listOf("EWS", "7", "7").forEach { compose.onNodeWithText(it).performClick() }
        eventually { compose.onAllNodesWithText("Chantons ensemble").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theNumberFindsTheSongAndATapOpensIt() {
        start()
        searchEws77()
        // The query field shows the chip and digits as "EWS 77", with a space between them.
        compose.onNode(hasSetTextAction()).assert(hasText("EWS 77"))
        compose.onNodeWithText("Chantons ensemble").performClick()
        // No result row is left.
        compose.onAllNodesWithContentDescription("Prefixe icon resultats search").assertCountEquals(0)
        // The song is parsed in the background; then its title heads the screen.
        eventually { model().activeFilePath.value == ews77 }
        // The title is waited for again, since it only appears once the background parse is done.
        eventually { compose.onAllNodesWithText("Chantons ensemble").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Chantons ensemble").onFirst().assertIsDisplayed()
    }

    @Test
    fun wordsOfATitleListTheSongAndNonsenseListsNothing() {
        start()
        compose.onNodeWithContentDescription("Search button").performClick()
        // The field starts empty, so the query is just "montagne".
        compose.onNode(hasSetTextAction()).performTextInput("montagne")
        eventually { compose.onAllNodesWithText("Sur la montagne").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Sur la montagne").assertIsDisplayed()
        // performTextInput adds to the text already typed, so the query becomes "montagnexyz",
        // which matches nothing.
        compose.onNode(hasSetTextAction()).performTextInput("xyz")
        compose.onNodeWithText("Sur la montagne").assertDoesNotExist()
        // No result row is left.
        compose.onAllNodesWithContentDescription("Prefixe icon resultats search").assertCountEquals(0)
    }

    @Test
    fun theRowButtonAddsTheSongToTheSelectedPlaylist() {
        start()
        searchEws77()
        // The result row's button comes after the song screen's own.
        compose.onAllNodesWithContentDescription("Ajouter à la playlist").onLast().performClick()
        eventually {
            // Passes once the playlist named "Dimanche Matin" holds an entry whose path is the
            // song's.
            model().playlistsUi.value.any { it.name == "Dimanche Matin" && it.songs.any { song -> song.entry.path == ews77 } }
        }
    }

    @Test
    fun aSwipeMarksTheSongAFavouriteThatOutlivesARestart() {
        val activity = start()
        searchEws77()
        compose.onNodeWithText("Chantons ensemble").performTouchInput { swipeRight() }
        // The swipe both records the favourite and makes the song the active file; the wait needs
        // both.
        eventually { model().favItems.value.any { it.path == ews77 } && model().activeFilePath.value == ews77 }

        activity.pause().stop().destroy()
        // Koin must be stopped before AndroidApp.onCreate can start it again.
        stopKoin()
        ApplicationProvider.getApplicationContext<AndroidApp>().onCreate()
        start()
        // The new model can only know the favourite from what was stored before the restart.
        eventually { model().favItems.value.any { it.path == ews77 } }
    }

    @Test
    fun theFavouriteButtonTogglesAndStoresTheFavourite() {
        start()
        searchEws77()
        compose.onNodeWithText("Chantons ensemble").performClick()
        val model = model()
        eventually { model.activeFilePath.value == ews77 }
        val settings = GlobalContext.get().get<Settings>()
        compose.onNodeWithContentDescription("Ajouter aux favoris").performClick()
        eventually { model.favItems.value.any { it.path == ews77 } }
        // getString falls back to "" when "favoris" was never written.
        assertTrue(settings.getString("favoris", "").contains(ews77))
        // Once the song is a favourite, the button's description changes to "Retirer des favoris".
        eventually { compose.onAllNodesWithContentDescription("Retirer des favoris").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Retirer des favoris").performClick()
        // The list ends up empty because this song was its only favourite.
        eventually { model.favItems.value.isEmpty() }
        assertFalse(settings.getString("favoris", "").contains(ews77))
    }
}
