/*
 * Join outcome carrying the joined chat's id. Two Joined values are equal exactly when their
 * chatId matches, and hashCode uses Long.hashCode, so equal values hash alike; for example, chatId
 * 7 hashes to 7.
 */
package app.telegram;

public final class Joined implements JoinResult {
    public final long chatId;

    public Joined(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Joined)) {
            return false;
        }
        return this.chatId == ((Joined) other).chatId;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.chatId);
    }

    @Override
    public final String toString() {
        return "Joined(chatId=" + this.chatId + ")";
    }
}
