// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning): its detector is native
// code that doesn't load on the JVM. BarcodeScanning.getClient() gives a scanner whose process
// decodes the image's pixels with zxing core (QR codes and the other formats zxing reads) and
// completes with the codes found: one, or an empty list when there is none.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

interface BarcodeScanner : Detector<List<Barcode>> {
    fun process(image: InputImage): Task<List<Barcode>>
}

object BarcodeScanning {
    fun getClient(): BarcodeScanner = object : BarcodeScanner {
        override fun process(image: InputImage): Task<List<Barcode>> {
            val bitmap = image.bitmap
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val binary = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
            return try {
                Tasks.forResult(listOf(Barcode(MultiFormatReader().decode(binary).text)))
            } catch (e: NotFoundException) {
                Tasks.forResult(emptyList())
            }
        }

        /** zxing holds nothing between calls, so there is nothing to release. */
        override fun close() {}
    }
}
