// Stand-in for CameraX's camera view classes (androidx.camera:camera-view), not served here; the
// camera is a device this machine doesn't have. LifecycleCameraController keeps the analyzer it is
// given and binds to no camera, so no frame ever reaches the analyzer. PreviewView is an empty
// view holding its controller: the preview stays blank.
package androidx.camera.view

import android.content.Context
import android.widget.FrameLayout
import androidx.camera.core.ImageAnalysis
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class LifecycleCameraController(context: Context) {
    var analyzer: ImageAnalysis.Analyzer? = null
        private set

    fun setImageAnalysisAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        this.analyzer = analyzer
    }

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {}
}

class PreviewView(context: Context) : FrameLayout(context) {
    var controller: LifecycleCameraController? = null
}
