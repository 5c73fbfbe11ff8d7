package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The photo picked for the profile and not yet uploaded: its file path, or null. */
object StagedProfilePhoto {
    @Volatile
    var path: String? = null
}

/** The staged profile photo, or null when none is staged or it can't be read. */
suspend fun loadStagedProfilePhoto(): Bitmap? = withContext(Dispatchers.IO) {
    StagedProfilePhoto.path?.let { runCatching { BitmapFactory.decodeFile(it) }.getOrNull() }
}

/** The profile photo at [url], or null for no URL or when it can't be loaded. */
suspend fun loadProfilePhoto(url: String?): Bitmap? = if (url == null) null else withContext(Dispatchers.IO) {
    runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
}
