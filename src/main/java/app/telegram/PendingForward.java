package app.telegram;

/**
 * Value type keyed by chat, message and generation; the same message under a new generation counts
 * as a different forward.
 */
public final class PendingForward {
    public final long fromChatId;
    public final long messageId;
    public final int generation;

    public PendingForward(long fromChatId, long messageId, int generation) {
        this.fromChatId = fromChatId;
        this.messageId = messageId;
        this.generation = generation;
    }

    /** Returns a generated string with the contents of this object. */
    @Override
    public final String toString() {
        return "PendingForward(fromChatId=" + this.fromChatId + ", messageId=" + this.messageId + ", generation=" + this.generation + ")";
    }

    /** Computes a hash code based on the contents of this object. */
    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.fromChatId);
        // Example: fromChatId 1, messageId 2, generation 3 give 1*31+2 = 33, then 33*31+3 = 1026.
        result = result * 31 + Long.hashCode(this.messageId);
        return result * 31 + Integer.hashCode(this.generation);
    }

    /** Compares this object with [other] for equality. */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PendingForward)) {
            return false;
        }
        final PendingForward otherObj = (PendingForward) other;
        return (this.fromChatId == otherObj.fromChatId)
            && (this.messageId == otherObj.messageId)
            && (this.generation == otherObj.generation);
    }
}
