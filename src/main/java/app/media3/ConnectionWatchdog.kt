package app.media3

import kotlinx.coroutines.delay

// Waits while the session's connection stays current, then clears it if the session is still the active one.
suspend fun watchConnection(session: TransferSession, generation: Long) {
	// Waits 1.5 s first, then rechecks every 2 s.
	delay(1500)
	while (session.generation == generation && DirectSignals.activeRoom == session.id && session.connection != null) {
		delay(2000)
	}
	// The conditions are checked again under the lock, so a session that was replaced meanwhile is
	// left alone.
	synchronized(ConnectionBuilder) {
		if (session.generation == generation && DirectSignals.activeRoom == session.id && ConnectionBuilder.activeSession === session) {
			session.connection = null
			ConnectionBuilder.clearActive(session)
		}
	}
}
