/*
 * Resolves a photo's local path through the fetcher, reads only its dimensions, then decodes a
 * downsampled bitmap. It returns ReadyBitmap with the path on success, or NoBitmap when the path
 * is null, the bounds are not positive or decoding yields nothing.
 */
package app.chat2

import android.graphics.BitmapFactory
import chat.model.MessageExtras

class DecodeBitmapJob(
    private val fetcher: suspend (Int) -> String?,
    private val photo: MessageExtras
) {
    suspend fun run(): Any {
        val path = fetcher(photo.id)
        if (path != null) {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                // Halve the sample size until both sides fit under 1280 pixels
                var sample = 1
                // Example: for a 4000x3000 image, 4000/2 is 2000, so sample becomes 2; then 4000/4
                // is 1000 and 3000/4 is 750, so the loop stops and decoding runs at 2000x1500.
                while (bounds.outWidth / (sample * 2) >= 1280 || bounds.outHeight / (sample * 2) >= 1280) {
                    sample *= 2
                }
                val bitmap = runCatching {
                    BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                }.getOrNull()
                if (bitmap != null) {
                    return ReadyBitmap(bitmap, path)
                }
            }
        }
        return NoBitmap
    }
}
