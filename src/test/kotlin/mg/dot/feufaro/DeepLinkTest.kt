package mg.dot.feufaro

import android.Manifest
import android.app.Activity
import android.app.Application
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import mg.dot.feufaro.ui.QRScannerActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import unnamed.deletePlaylist
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.util.Base64
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream
import mg.dot.feufaro.data.PlaylistsFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    /**
     * Order 0 makes AndroidAppRule the outermost rule, so its cleanup (stopping Koin, clearing
     * static state) runs after the compose rule has finished.
     */
    @get:Rule(order = 0)
    val app = AndroidAppRule()

    /**
     * An empty rule launches nothing: each test starts the activity itself, and the rule finds its
     * composition.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Its title "Lien" is what the first test waits for in model.songTitle.
     */
    private val song = "M0:|t:Lien|c:D|m:4/4|p:100\nU0:z0:4444/\nN1:d r m f\nE1:un deux trois quatre\n"

    /** The payload as a sender builds it: URL-safe Base64 of the gzip of the text. */
    private fun encode(text: String): String {
        // The gzip stream is closed by use before its bytes are read, so the gzip trailer is
        // already in the buffer.
        val gz = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }
        // URL_SAFE and NO_PADDING leave no '+', '/' or '=' in the payload, so it goes into a query
        // parameter as is.
        return Base64.encodeToString(gz.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    private fun songLink(name: String) = Uri.parse("feufaro://song?file=${encode(song)}&name=$name")

    private val playlists = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Feufaro/playlists.json")

    private fun launch() = launchMainActivity()

    /**
     * waitUntil alone does not run work posted to the main looper, so each check idles it first; a
     * check that stays false fails after 15 s.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    @Test
    fun aSongLinkWritesTheFileAndOpensTheSongOnce() {
        val controller = launch()
        val model = GlobalContext.get().get<SharedScreenModel>()
        // newIntent hands the link to the activity already running instead of starting a second
        // one.
        controller.newIntent(Intent(Intent.ACTION_VIEW, songLink("lien.txt")))
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Feufaro/lien.txt")
        waitFor { model.songTitle.value == "Lien" }
        assertEquals(song, file.readText())
        assertEquals(file.absolutePath, model.activeFilePath.value)
        // One toast only, so the link was handled once.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Partition lien importée avec succès", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPlaylistLinkImportsSavesAndStartsThePlaylist() {
        // Without the file the app starts from its default playlists, which this test expects to
        // be just "Dimanche Matin".
        playlists.delete()
        val controller = launch()
        val model = GlobalContext.get().get<SharedScreenModel>()
        // The link's songs are looked up in the drawer's list, loaded in the background.
        waitFor { model.playlistNames.value == listOf("Dimanche Matin") && model.drawerItems.value.isNotEmpty() }
        // Songs are separated by ';' and a stanza may follow a ':'; the asserts below expect the
        // first song with stanza 2 and the second with none.
        val data = encode("Venez tous voir:2; Chantons ensemble")
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("feufaro://playlist?name=${Uri.encode("Veillée")}&data=$data")))
        waitFor { model.songTitle.value == "Venez tous voir" }
        assertEquals("assets://ffpm-78.txt", model.activeFilePath.value)
        assertEquals(2, model.stanza.value)
        assertEquals("Veillée", model.selectedPlaylist.value)
        assertEquals(listOf("Dimanche Matin", "Veillée"), model.playlistNames.value)
        // The imported playlist is read from the last entry of the saved list.
        val saved = model.jsonFormat.decodeFromString(PlaylistsFile.serializer(), playlists.readText()).playlist.last().getValue("Veillée")
        assertEquals(listOf("assets://ffpm-78.txt" to listOf(2), "assets://ews-77.txt" to emptyList<Int>()), saved.map { it.path to it.stanzas })
        assertEquals("Playlist Veillée importée avec succès", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLinkWithBadDataShowsAnErrorAndChangesNothing() {
        playlists.delete()
        val controller = launch()
        val model = GlobalContext.get().get<SharedScreenModel>()
        waitFor { model.playlistNames.value == listOf("Dimanche Matin") }
        val title = model.songTitle.value
        val saved = playlists.readText()
        val toasts = ShadowToast.shownToastCount()
        // Each bad link paired with the toast text it must show.
        val links = listOf(
            "feufaro://song?file=%zz&name=mauvais.txt" to "Lien invalide : données illisibles",
            "feufaro://playlist?name=Vide" to "Lien invalide : données illisibles",
            "feufaro://playlist?name=Vide&data=" to "Lien invalide : données illisibles",
            // A name already there, whatever its case, is not imported again.
            "feufaro://playlist?name=dimanche%20matin&data=${encode("Chantons ensemble")}" to "La playlist dimanche matin existe déjà"
        )
        links.forEachIndexed { i, (link, message) ->
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            // Counting from the toasts shown before the loop (i + 1 more) makes sure this link's
            // own toast is the latest one before its text is read.
            waitFor { ShadowToast.shownToastCount() == toasts + i + 1 }
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // The bad links left the open song, the file, the names and the song folder as they were.
        assertEquals(title, model.songTitle.value)
        assertEquals(saved, playlists.readText())
        assertEquals(listOf("Dimanche Matin"), model.playlistNames.value)
        assertFalse(File(playlists.parentFile, "mauvais.txt").exists())
    }

    @Test
    fun theQrOfAPlaylistScannedFromItsImageImportsTheSamePlaylist() {
        playlists.delete()
        launch()
        val model = GlobalContext.get().get<SharedScreenModel>()
        waitFor { model.playlistNames.value.isNotEmpty() && model.drawerItems.value.isNotEmpty() }
        // Decodes playlists.json afresh on every call and returns the entry named "Veillée", or
        // null.
        val saved = { model.jsonFormat.decodeFromString(PlaylistsFile.serializer(), playlists.readText()).playlist.firstNotNullOfOrNull { it["Veillée"] } }
        // runBlocking makes the save finish before the file is read on the next line.
        runBlocking { model.savePlaylist("Veillée", "Venez tous voir:2; Chantons ensemble") }
        val shared = saved()!!
        compose.onNodeWithContentDescription("Menu").performClick()
        val share = hasContentDescription("Partager la playlist Veillée")
        // The share button may lie outside the drawer's visible list, so scrolling to it is
        // retried until it exists.
        waitFor { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(share) }.isSuccess }
        compose.onNode(share).performClick()
        // The code as drawn (the QR view's image), saved as the picture the other device picks.
        val painter = compose.onNodeWithContentDescription("QR Code Playlist Veillée").fetchSemanticsNode().layoutInfo.getModifierInfo()
            .map { it.modifier }.first { it.javaClass.simpleName == "PainterElement" }
            .let { e -> e.javaClass.getDeclaredField("painter").apply { isAccessible = true }.get(e) }
        // The BitmapPainter's image field holds the bitmap of the QR code as drawn; it is written
        // as a lossless PNG beside playlists.json.
        val image = BitmapPainter::class.java.getDeclaredField("image").apply { isAccessible = true }.get(painter) as ImageBitmap
        val png = File(playlists.parentFile, "QR-Veillée.png")
        png.outputStream().use { image.asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The device that scans it doesn't have the playlist.
        runBlocking { model.deletePlaylist("Veillée") }
        // The playlist is gone before the scan, so the import has to recreate it.
        assertNull(saved())

        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithContentDescription("Scanner un QR Code").performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        // The menu item starts the scanner activity asynchronously; wait until its intent is
        // recorded.
        waitFor { app.peekNextStartedActivity() != null }
        // The camera permission is granted before the scanner is built, so its setup finds it
        // already given.
        app.grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(QRScannerActivity::class.java, app.nextStartedActivity).setup().get()
        compose.onNodeWithText("Importer depuis la galerie").performClick()
        // The gallery button starts a GET_CONTENT pick for a result; the result is then fed back
        // with the PNG's file URI.
        val pick = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The file may still be mid-write while waiting, so a decode that throws counts as not
        // saved yet.
        waitFor { model.songTitle.value == "Venez tous voir" && runCatching { saved() != null }.getOrDefault(false) }
        // The scanned playlist decodes to the same entries as the one that was shared.
        assertEquals(shared, saved())
        assertEquals("Veillée", model.selectedPlaylist.value)
        // The scanner closes itself after a successful import.
        assertTrue(scanner.isFinishing)
    }
}
