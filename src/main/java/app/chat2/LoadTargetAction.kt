/*
 * Loads the target's bytes through the manager on the IO dispatcher, then stores the result in the
 * caller's holder state.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.TelegramManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadTargetAction(private val manager: TelegramManager, private val target: String) {
    suspend fun invoke(holder: MutableState<Any?>) {
        val result = withContext(Dispatchers.IO) { manager.loadBytes(target) }
        holder.value = result
    }
}
