package app.chat2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/** Reads the code in the image at [uri]: null when the image holds none. */
class ReadImageCodeTask(val context: Context, val uri: Uri) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(coroutineScope: CoroutineScope): String? = BitmapDecodeCoroutine(context, uri).decode()
}
