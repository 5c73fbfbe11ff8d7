/*
 * Holds the state of one transfer over a WebRTC PeerConnection and data channel: output stream,
 * temp file, recording id, display name, expected size and a bytes-written counter. finish aborts
 * the transfer once. It closes the stream, deletes the temp file, reports a failure through
 * DirectSignals.sendFailure when an id is set, and then calls release. release closes the channel,
 * disposes the peer connection and clears the session's activeState; it can also be called on its
 * own.
 */
package app.media3;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

public final class FileRecorder {
    public DataChannel channel;
    public boolean closed;
    public final PeerConnection peerConnection;
    public OutputStream output;
    public String recordingId;
    public final TransferSession session;
    public File tempFile;
    public final AtomicLong bytesWritten = new AtomicLong(0);
    public String displayName = "";
    /**
     * -1 until a size is known. finish reports any negative value as 0.
     */
    public long bytes = -1;

    public FileRecorder(TransferSession transferSession, PeerConnection peerConnection) {
        this.session = transferSession;
        this.peerConnection = peerConnection;
    }

    public final void finish(String reason) {
        // closed makes finish run at most once. release also sets it, so calling finish after
        // release does nothing.
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            OutputStream outputStream = this.output;
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Throwable th) {
            L4.a_2.b(th);
        }
        File file = this.tempFile;
        if (file != null) {
            // The result of delete is ignored, so a file that was never created does not interrupt
            // cleanup.
            file.delete();
        }
        String id = this.recordingId;
        if (id != null) {
            TransferSession transferSession = this.session;
            String name = this.displayName;
            long size = this.bytes;
            // For example, the initial -1 is reported as 0, while a size of 5000 stays 5000.
            if (size < 0) {
                size = 0;
            }
            DirectSignals.sendFailure(transferSession.room, id, size, name, false);
        }
        // release runs whether or not a failure was reported.
        release();
    }

    public final void release() {
        this.closed = true;
        try {
            DataChannel dataChannel = this.channel;
            if (dataChannel != null) {
                dataChannel.close();
            }
        } catch (Throwable th) {
            L4.a_2.b(th);
        }
        try {
            // Each step has its own catch, so dispose is still attempted after a failed channel
            // close.
            this.peerConnection.dispose();
        } catch (Throwable th) {
            L4.a_2.b(th);
        }
        // Clearing activeState detaches this transfer from the session.
        this.session.activeState = null;
    }
}
