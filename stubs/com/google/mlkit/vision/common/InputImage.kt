// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage: only fromFilePath, which reads
// the image at a Uri (the scanner's gallery import) into a Bitmap for the stand-in barcode scanner.
package com.google.mlkit.vision.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.IOException

class InputImage private constructor(val bitmap: Bitmap) {
    companion object {
        /** Throws IOException when the Uri can't be read as an image, as ML Kit's does. */
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("Cannot read an image from $uri")
            return InputImage(bitmap)
        }
    }
}
