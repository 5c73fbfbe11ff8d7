package app.media3;

/**
 * SignalMessage carrying one flag, peer. Equality, hash and toString use only that flag, so
 * Presence(true) equals any other Presence(true).
 */
public final class Presence extends SignalMessage {
    public final boolean peer;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Presence) && this.peer == ((Presence) obj).peer;
    }

    public int hashCode() {
        return Boolean.hashCode(this.peer);
    }

    public String toString() {
        return "Presence(peer=" + this.peer + ")";
    }

    public Presence(boolean peer) {
        this.peer = peer;
    }
}
