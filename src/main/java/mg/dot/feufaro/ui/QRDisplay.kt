package mg.dot.feufaro.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import java.util.zip.GZIPOutputStream
import mg.dot.feufaro.AndroidFileRepository
import unnamed.SharedScreenModel

/** The encoding DeepLinkHandler decodes: URL-safe Base64 of the gzip of the text. */
private fun encodeLinkData(text: String): String {
    val gz = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }
    return Base64.encodeToString(gz.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}

/** Black modules on white, with a two-module quiet zone. */
private fun qrBitmap(link: String): Bitmap {
    val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 512, 512, mapOf(EncodeHintType.MARGIN to 2))
    val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
}

/**
 * The QR view: a playlist's feufaro://playlist link (name and raw text from the drawer or the
 * playlist dialog), else the open song's feufaro://song link, read through the repository (the
 * share menu's QR button).
 */
@Composable
fun QRDisplay(
    model: SharedScreenModel,
    repository: AndroidFileRepository,
    name: String?,
    rawText: String?,
    onClose: () -> Unit
) {
    val songPath = model.activeFilePath.value
    val title = name?.let { "Playlist $it" } ?: model.songTitle.value
    val link by produceState<String?>(null, name, rawText, songPath) {
        value = if (name != null) {
            "feufaro://playlist?name=${URLEncoder.encode(name, "UTF-8")}&data=${encodeLinkData(rawText.orEmpty())}"
        } else if (songPath.isNotBlank()) {
            val fileName = URLEncoder.encode(File(songPath).name, "UTF-8")
            "feufaro://song?file=${encodeLinkData(repository.readFileContent(songPath))}&name=$fileName"
        } else null
    }
    val bitmap = remember(link) { link?.let { try { qrBitmap(it) } catch (e: WriterException) { null } } }

    Card {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                IconButton(onClick = onClose) { Icon(Icons.Filled.Close, "Fermer le QR Code") }
            }
            bitmap?.let { Image(it.asImageBitmap(), "QR Code $title", Modifier.size(240.dp)) }
            if (link != null && bitmap == null) Text("Contenu trop long pour un QR Code")
        }
    }
}
