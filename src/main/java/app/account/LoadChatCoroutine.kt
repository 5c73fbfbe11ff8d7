/*
 * Runs chatLoader.load on the IO dispatcher and suspends the caller until loading finishes, which
 * keeps the load off the calling thread.
 */
package app.account

import android.content.Context
import app.loader.ChatLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadChatCoroutine(private val context: Context, private val chatLoader: ChatLoader) {
    suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            chatLoader.load(context)
        }
    }
}
