/*
 * Filters TDLib callbacks by request id before passing them to handle on the owner's
 * coroutineScope.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

/**
 * Forwards a TDLib response only while [requestId] is still the latest value of
 * [TdClient2.requestCounter]; responses to older requests are silently discarded.
 */
internal class StaleResponseHandler(
  private val owner: TdClient2,
  private val requestId: Int,
) : (TdApi.Object) -> Unit {
  override fun invoke(it: TdApi.Object) {
    // The counter is read when the reply arrives, so a later bump of requestCounter discards the
    // reply.
    if (owner.requestCounter.get() != requestId) return
    owner.onUpdate(it)
  }
}
