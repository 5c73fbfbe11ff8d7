package app.telegram;

/**
 * Unlike PendingForward there is no generation, so the same user and message always give equal
 * refs.
 */
public final class TelegramMessageRef {
    public final long userId;
    public final long messageId;

    public TelegramMessageRef(long userId, long messageId) {
        this.userId = userId;
        this.messageId = messageId;
    }

    /** Returns a generated string with the contents of this object. */
    @Override
    public final String toString() {
        return "TelegramMessageRef(userId=" + this.userId + ", messageId=" + this.messageId + ")";
    }

    /** Computes a hash code based on the contents of this object. */
    @Override
    public final int hashCode() {
        // With userId 1 and messageId 2 the hash is 31 + 2 = 33; Long.hashCode folds halves, so
        // 4294967296L hashes to 1.
        int result = Long.hashCode(this.userId) * 31;
        return Long.hashCode(this.messageId) + result;
    }

    /** Compares this object with [other] for equality. */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TelegramMessageRef)) {
            return false;
        }
        final TelegramMessageRef otherObj = (TelegramMessageRef) other;
        return (this.userId == otherObj.userId)
            && (this.messageId == otherObj.messageId);
    }
}
