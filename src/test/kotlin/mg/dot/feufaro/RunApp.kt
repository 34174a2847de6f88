package mg.dot.feufaro

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Starts the app: launches the manifest's launcher activity as the home screen would, optionally
 * clicks nodes by their text or content description (-Dclick="Label[,Label2...]"), and prints the
 * semantics tree. With -Drobolectric.graphicsMode=NATIVE it also writes target/run-app.png.
 * Not matched by Surefire's default includes:  mvn -q test -Dtest=RunApp [-Dclick=...]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
class RunApp {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            compose.waitForIdle()
            System.getProperty("click")?.split(",")?.filter { it.isNotBlank() }?.forEach { label ->
                val byText = compose.onAllNodesWithText(label, useUnmergedTree = true)
                val node = if (byText.fetchSemanticsNodes().isNotEmpty()) byText.onFirst()
                else compose.onAllNodesWithContentDescription(label, useUnmergedTree = true).onFirst()
                node.performClick()
                compose.waitForIdle()
            }
            // Every root: the activity's, and those of open dialogs and popups.
            println(compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString(maxDepth = 100))
            if (System.getProperty("robolectric.graphicsMode") == "NATIVE") scenario.onActivity { activity ->
                val root = activity.window.decorView.rootView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val out = File("target/run-app.png").absoluteFile
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: $out")
            }
        }
    }
}
