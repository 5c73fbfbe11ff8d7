/*
 * Runs the photo decode on the IO dispatcher and publishes its result, ReadyBitmap or NoBitmap, as
 * the produced state's value.
 */
package app.chat2

import androidx.compose.runtime.ProduceStateScope
import chat.model.MessageExtras
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadBitmapJob(
    private val fetcher: suspend (Int) -> String?,
    private val photo: MessageExtras
) {
    suspend fun run(state: ProduceStateScope<Any>) {
        state.value = withContext(Dispatchers.IO) { DecodeBitmapJob(fetcher, photo).run() }
    }
}
