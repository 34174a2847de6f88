// Stand-in for CameraX's ImageAnalysis and ImageProxy (androidx.camera:camera-core), not served
// here: only the analyzer interface and the coordinate-system constant the QR scanner names.
package androidx.camera.core

class ImageAnalysis private constructor() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    companion object {
        const val COORDINATE_SYSTEM_VIEW_REFERENCED = 1
    }
}

/** A camera frame; the stand-in camera delivers none. */
interface ImageProxy : AutoCloseable
