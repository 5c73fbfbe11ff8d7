package app.telegram;

public final class Configured implements SessionState {

    /** Returns a generated string with the contents of this object. */
    @Override
    public final String toString() {
        // The text is fixed; the class has no fields to show.
        return "Configured(apiId=YOUR_API_ID, apiHash=YOUR_API_HASH)";
    }

    /** Computes a hash code based on the contents of this object. */
    @Override
    public final int hashCode() {
        // Always evaluates to 559658970; all instances are equal, so the hash must not vary.
        return Integer.hashCode(30174332) * 31 - 375745322;
    }

    /** Compares this object with [other] for equality. */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Configured)) {
            return false;
        }
        return true;
    }
}
