package mg.dot.feufaro.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageAnalysis
import androidx.camera.mlkit.vision.MlKitAnalyzer
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.io.IOException

/**
 * The QR scanner: the camera preview with a viewfinder, "Importer depuis la galerie" (an image
 * picked with the system picker) and "Fermer le scanner". The first non-blank code read goes to
 * pendingResultCallback, once, and the scanner closes.
 */
class QRScannerActivity : ComponentActivity() {

    companion object {
        /** Set by closeDrawerAndScanQr before it starts the scanner. */
        var pendingResultCallback: ((String) -> Unit)? = null
    }

    private val scanner = BarcodeScanning.getClient()
    private var handled = false

    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { try { scanner.process(InputImage.fromFilePath(this, it)).addOnSuccessListener(::onBarcodes) } catch (e: IOException) { } }
    }

    private lateinit var previewView: PreviewView

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewView = PreviewView(this)
        setContent {
            Box(Modifier.fillMaxSize().background(Color.Black)) {
                AndroidView({ previewView }, Modifier.fillMaxSize())
                // Viewfinder (SettingsLambda28 class 1): four white corner arms of 40 px, 8 px wide.
                Canvas(Modifier.size(250.dp).align(Alignment.Center)) {
                    val arm = 40f
                    listOf(0f to 0f, size.width to 0f, 0f to size.height, size.width to size.height).forEach { (x, y) ->
                        val dx = if (x == 0f) arm else -arm
                        val dy = if (y == 0f) arm else -arm
                        drawLine(Color.White, Offset(x, y), Offset(x + dx, y), 8f, StrokeCap.Round)
                        drawLine(Color.White, Offset(x, y), Offset(x, y + dy), 8f, StrokeCap.Round)
                    }
                }
                IconButton(onClick = { finish() }, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp)) {
                    Icon(Icons.Filled.Close, contentDescription = "Fermer le scanner", modifier = Modifier.size(28.dp), MaterialTheme.colorScheme.onPrimary)
                }
                Button(onClick = { galleryLauncher.launch("image/*") }, modifier = Modifier.align(Alignment.BottomCenter).padding(32.dp)) {
                    Icon(Icons.Filled.Image, contentDescription = "Galerie", modifier = Modifier.size(20.dp))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Importer depuis la galerie", fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) startCamera()
        else permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /** Camera frames go through ML Kit's scanner; its codes come back on the main thread. */
    private fun startCamera() {
        val executor = ContextCompat.getMainExecutor(this)
        val controller = LifecycleCameraController(this)
        controller.setImageAnalysisAnalyzer(
            executor,
            MlKitAnalyzer(listOf(scanner), ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED, executor) { result ->
                result.getValue(scanner)?.let(::onBarcodes)
            }
        )
        controller.bindToLifecycle(this)
        previewView.controller = controller
    }

    private fun onBarcodes(barcodes: List<Barcode>) {
        val value = barcodes.firstNotNullOfOrNull { it.rawValue?.takeIf(String::isNotBlank) } ?: return
        if (handled) return
        handled = true
        pendingResultCallback?.invoke(value)
        pendingResultCallback = null
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanner.close()
    }
}
