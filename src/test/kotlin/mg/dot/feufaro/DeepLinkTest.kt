package mg.dot.feufaro

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.util.Base64
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.SharedScreenModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class DeepLinkTest {
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val song = "M0:|t:Lien|c:D|m:4/4|p:100\nU0:z0:4444/\nN1:d r m f\nE1:un deux trois quatre\n"

    /** The link as a sender builds it: URL-safe Base64 of the gzip of the text. */
    private fun songLink(name: String): Uri {
        val gz = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(song.toByteArray()) } }
        val data = Base64.encodeToString(gz.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return Uri.parse("feufaro://song?file=$data&name=$name")
    }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    @Test
    fun aSongLinkWritesTheFileAndOpensTheSongOnce() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val controller = Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup()
        val model = GlobalContext.get().get<SharedScreenModel>()
        controller.newIntent(Intent(Intent.ACTION_VIEW, songLink("lien.txt")))
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Feufaro/lien.txt")
        waitFor { model.songTitle.value == "Lien" }
        assertEquals(song, file.readText())
        assertEquals(file.absolutePath, model.activeFilePath.value)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Partition lien importée avec succès", ShadowToast.getTextOfLatestToast())
    }
}
