/*
 * Sends call signaling data through the controller's request handler, discarding both the reply
 * and any failure.
 */
package app.telegram

import kotlinx.coroutines.CoroutineScope
import org.drinkless.tdlib.TdApi

suspend fun CoroutineScope.SendCallSignalingJob(controller: CallController, request: TdApi.SendCallSignalingData) {
    runCatching { controller.requestHandler.invoke(request) }
}
