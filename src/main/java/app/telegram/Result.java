/*
 * Immutable summary with a chats count, a failed count and a flag for hitting a chat cap. Equality
 * compares all three fields.
 */
package app.telegram;

import util.ComposeKeys;

public final class Result {
    public final int chats;
    public final int failed;
    public final boolean hitChatCap;

    public Result(int chats, int failed, boolean hitChatCap) {
        this.chats = chats;
        this.failed = failed;
        this.hitChatCap = hitChatCap;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Result)) {
            return false;
        }
        Result result = (Result) other;
        return this.chats == result.chats && this.failed == result.failed && this.hitChatCap == result.hitChatCap;
    }

    @Override
    public final int hashCode() {
        // Starts from chats * 31 (chats 5 gives 155), mixes in failed through
        // ComposeKeys.combineInt, then adds Boolean.hashCode of the flag, which is 1231 for true
        // and 1237 for false.
        return Boolean.hashCode(this.hitChatCap) + ComposeKeys.combineInt(this.failed, Integer.hashCode(this.chats) * 31, 31);
    }

    @Override
    public final String toString() {
        return "Result(chats=" + this.chats + ", failed=" + this.failed + ", hitChatCap=" + this.hitChatCap + ")";
    }
}
