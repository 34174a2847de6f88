// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode: only rawValue, the text
// encoded in the code, which the QR scanner reads.
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?)
