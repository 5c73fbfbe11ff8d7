package app.chat2

import android.graphics.ImageDecoder

/** Decodes HEIC/HEIF into a software bitmap, since the scanner reads its pixels. */
class HeaderDecodedListener : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
