/*
 * Releases the group call engine's instance, then passes the discard request on, ignoring its
 * failure.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

internal suspend fun CallController.discardCallJob(r: TdApi.DiscardCall) {
    (engine as GroupCallEngine).releaseInstance()
    runCatching {
        requestHandler(r)
    }
}
