/*
 * Checks the main activity under Robolectric: the drawer's entries after start, the two-press exit
 * on back, and back leaving source mode before it asks to quit.
 */
package mg.dot.feufaro

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.SharedScreenModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class MainActivityTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * launchMainActivity's controller is returned, and get() gives the activity.
     */
    private fun start() = launchMainActivity()

    @Test
    fun startShowsTheMainScreenAndItsDrawer() {
        start()
        compose.onNodeWithContentDescription("Menu").assertIsDisplayed().performClick()
        compose.onNodeWithText("ews-77").assertIsDisplayed()
        compose.onNodeWithContentDescription("Paramètres").assertIsDisplayed()
        compose.onNodeWithContentDescription("À propos").assertIsDisplayed()
    }

    @Test
    fun backAsksOnceThenFinishesWithinTwoSeconds() {
        val activity = start().get()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Appuyez à nouveau pour quitter", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The second press comes at once, inside the two-second window, so the activity finishes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backLeavesSourceModeFirst() {
        val activity = start().get()
        val model = GlobalContext.get().get<SharedScreenModel>()
        // With source mode on, one back press only turns it off, and no exit toast is shown.
        model.toggleSourceMode()
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(model.sourceModeState.value)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
