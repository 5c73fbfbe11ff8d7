// Stand-in for WebRTC's DataChannel (native library not loadable on a JVM). A channel that one side
// creates gets its twin on the other side once their PeerConnections connect; what one side sends
// reaches the twin's observer as a copy, in order, on the sender's thread.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    private final String label;
    private DataChannel twin;
    private Observer observer;
    private State state = State.CONNECTING;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() { return label; }

    public void registerObserver(Observer observer) { this.observer = observer; }

    public void unregisterObserver() { observer = null; }

    public synchronized State state() { return state; }

    public long bufferedAmount() { return 0; }

    public boolean send(Buffer buffer) {
        DataChannel peer = twin;
        if (state() != State.OPEN || peer == null) return false;
        ByteBuffer data = buffer.data.duplicate();
        byte[] copy = new byte[data.remaining()];
        data.get(copy);
        Observer receiver = peer.observer;
        if (receiver != null) receiver.onMessage(new Buffer(ByteBuffer.wrap(copy), buffer.binary));
        return true;
    }

    public void close() {
        synchronized (this) {
            if (state == State.CLOSED) return;
            state = State.CLOSED;
        }
        if (observer != null) observer.onStateChange();
        if (twin != null) twin.close();
    }

    public void dispose() { close(); }

    /** Joins this channel to [twin] of the other side and opens both. */
    void open(DataChannel twin) {
        this.twin = twin;
        twin.twin = this;
        synchronized (this) { state = State.OPEN; }
        synchronized (twin) { twin.state = State.OPEN; }
        if (observer != null) observer.onStateChange();
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    public static class Init {
        public boolean ordered = true;
        public int id = -1;
        public boolean negotiated;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }
}
