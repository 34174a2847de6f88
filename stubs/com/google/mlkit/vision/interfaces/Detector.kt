// Stand-in for ML Kit's com.google.mlkit.vision.interfaces.Detector, the detector type that
// CameraX's MlKitAnalyzer takes; BarcodeScanner is one. Like ML Kit's, it is closed when done.
package com.google.mlkit.vision.interfaces

interface Detector<T> : java.io.Closeable
