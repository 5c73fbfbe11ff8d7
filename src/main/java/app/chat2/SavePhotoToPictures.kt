package app.chat2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Copies the photo file at [sourcePath] into the shared Pictures/SuperTalk collection
 * (GalleryImageSaver, through MediaStore) and gives its content Uri; null when that fails.
 */
@Suppress("UNCHECKED_CAST")
suspend fun savePhotoToPictures(context: Context, sourcePath: String): Uri? = coroutineScope {
    (GalleryImageSaver(null, context, sourcePath) as suspend CoroutineScope.() -> Uri?).invoke(this)
}
