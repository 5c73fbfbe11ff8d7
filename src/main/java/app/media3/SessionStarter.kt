/*
 * Starts a peer session by delegating to ConnectionBuilder.start.
 */
package app.media3

suspend fun startSession(state: PeerSession): Any? {
    return ConnectionBuilder.start(state)
}
