/*
 * Callback that flushes the ICE candidates queued in a PeerSession into a PeerConnection and then
 * resumes a waiting coroutine with true. The session is marked as connecting first. Each queued
 * candidate is then added in list order. A failure while adding one candidate is caught and passed
 * to L4.a_2.b rather than thrown from this loop.
 */
package app.media3;

import java.util.ArrayList;

import kotlinx.coroutines.CancellableContinuation;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

public final class AddIceCandidatesAction implements kotlin.jvm.functions.Function0 {
    public final CancellableContinuation completer;
    public final PeerConnection connection;
    public final PeerSession session;

    public AddIceCandidatesAction(PeerSession peerSession, CancellableContinuation completer, PeerConnection peerConnection) {
        this.session = peerSession;
        this.completer = completer;
        this.connection = peerConnection;
    }

    @Override
    public final Object invoke() {
        PeerSession peerSession = this.session;
        peerSession.connecting = true;
        ArrayList arrayList = peerSession.candidates;
        PeerConnection peerConnection = this.connection;
        for (Object pending : arrayList) {
            IceCandidate iceCandidate = (IceCandidate) pending;
            ConnectionBuilder builder = ConnectionBuilder.INSTANCE;
            try {
                peerConnection.addIceCandidate(iceCandidate);
            } catch (Throwable th) {
                L4.a_2.b(th);
            }
        }
        // The queue is cleared only after the loop, because clearing it inside the for-each would
        // throw ConcurrentModificationException.
        peerSession.candidates.clear();
        CancellableContinuation completer = this.completer;
        // This skips a waiter that was cancelled or has already completed, so resumeWith is called
        // at most once on a live continuation.
        if (completer.isActive()) {
            completer.resumeWith(Boolean.TRUE);
        }
        return L4.A_2.a;
    }
}
