package app.telegram;

/**
 * Equality and hash depend only on forEveryone.
 */
public final class Choices implements SessionState {
    public final boolean forEveryone;

    public Choices(boolean forEveryone) {
        this.forEveryone = forEveryone;
    }

    /** The delete dialog offers "Delete for everyone" only while this is true. */
    @Override
    public boolean getActive() {
        return this.forEveryone;
    }

    /** Returns a generated string with the contents of this object. */
    @Override
    public final String toString() {
        return "Choices(forEveryone=" + this.forEveryone + ")";
    }

    /** Computes a hash code based on the contents of this object. */
    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so only two hash values occur.
        return Boolean.hashCode(this.forEveryone);
    }

    /** Compares this object with [other] for equality. */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Choices)) {
            return false;
        }
        final Choices otherObj = (Choices) other;
        return (this.forEveryone == otherObj.forEveryone);
    }
}
