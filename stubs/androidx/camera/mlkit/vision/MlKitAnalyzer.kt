// Stand-in for CameraX's MlKitAnalyzer (androidx.camera:camera-mlkit-vision), not served here: it
// runs ML Kit detectors on camera frames and hands their results to a consumer. The stand-in camera
// delivers no frames, so analyze only releases one; Result.getValue gives a detector's result.
package androidx.camera.mlkit.vision

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.core.util.Consumer
import com.google.mlkit.vision.interfaces.Detector
import java.util.concurrent.Executor

class MlKitAnalyzer(
    private val detectors: List<Detector<*>>,
    private val targetCoordinateSystem: Int,
    private val executor: Executor,
    private val consumer: Consumer<Result>
) : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) = image.close()

    class Result(private val values: Map<Detector<*>, Any?>) {
        @Suppress("UNCHECKED_CAST")
        fun <T> getValue(detector: Detector<T>): T? = values[detector] as T?
    }
}
