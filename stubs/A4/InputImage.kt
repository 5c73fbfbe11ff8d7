// Stand-in for A4.a_2, the minified ML Kit InputImage (not served): a frame to detect in, as a
// bitmap or a camera image; [c] and [d] are its width and height.
package A4

import android.graphics.Bitmap
import android.media.Image

class a_2 {
    @JvmField val c: Int
    @JvmField val d: Int
    @JvmField val bitmap: Bitmap?
    @JvmField val image: Image?
    @JvmField val rotation: Int

    constructor(bitmap: Bitmap) {
        this.bitmap = bitmap
        image = null
        c = bitmap.width
        d = bitmap.height
        rotation = 0
    }

    constructor(image: Image, width: Int, height: Int, rotation: Int) {
        bitmap = null
        this.image = image
        c = width
        d = height
        this.rotation = rotation
    }

    companion object {
        /** Checks that [rotation] is a quarter turn. */
        fun b(rotation: Int) {
            require(rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) {
                "Invalid rotation. Only 0, 90, 180, 270 are supported currently."
            }
        }
    }
}
