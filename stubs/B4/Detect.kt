// Stand-in for B4.e_2, the minified ML Kit detection of one input image: the QR code's text that
// the detector's scanner reads in it, or null. A camera image is read on its luminance (Y) plane.
package B4

import java.util.concurrent.Callable

class e_2(private val detector: z4.c_2, private val input: A4.a_2) : Callable<String?> {
    override fun call(): String? {
        input.bitmap?.let { return detector.scanner.process(it) }
        val plane = input.image!!.planes[0]
        val buffer = plane.buffer
        val luminance = ByteArray(input.c * input.d)
        for (row in 0 until input.d) {
            buffer.position(row * plane.rowStride)
            buffer.get(luminance, row * input.c, input.c)
        }
        return detector.scanner.process(luminance, input.c, input.d)
    }
}
