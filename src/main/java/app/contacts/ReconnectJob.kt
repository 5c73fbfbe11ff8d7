/*
 * After the delay, reconnects unless stopped or the generation changed.
 */
package app.contacts

internal suspend fun InboxSocket.reconnectAfter(delayMs: Long, generation: Int) {
    connectDelay(delayMs)
    val gen = generation
    if (gen != this.generation || !started) return
    connectNow()
}
