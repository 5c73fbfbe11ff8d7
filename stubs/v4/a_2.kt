// Stand-in for v4.a_2, the minified ML Kit com.google.mlkit.vision.barcode.BarcodeScanner: ML Kit
// is not served, so the scanner reads QR codes from a bitmap or a luminance plane with ZXing.
package v4

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.Closeable

class a_2 : Closeable {
    @Volatile private var closed = false

    /** The raw text of the first QR code in [bitmap], or null when it holds none. */
    fun process(bitmap: Bitmap): String? {
        check(!closed) { "This detector is already closed!" }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
    }

    /** The raw text of the first QR code in a [width] x [height] image of luminance bytes, or null. */
    fun process(luminance: ByteArray, width: Int, height: Int): String? {
        check(!closed) { "This detector is already closed!" }
        return decode(BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))))
    }

    private fun decode(image: BinaryBitmap): String? = try {
        QRCodeReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true,
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE))).text
    } catch (e: NotFoundException) {
        null
    } catch (e: com.google.zxing.ReaderException) {
        null
    }

    override fun close() { closed = true }
}
