package app.telegram;

public final class PhoneNeeded implements AuthState {

    /**
     * Shared instance; equals also accepts separately built instances, since the class holds no
     * state.
     */
    public static final PhoneNeeded INSTANCE = new PhoneNeeded();

    /** Returns a generated string with the contents of this object. */
    @Override
    public final String toString() {
        return "PhoneNeeded";
    }

    /** Computes a hash code based on the contents of this object. */
    @Override
    public final int hashCode() {
        // The hash is a constant because every instance is equal to every other.
        return 1795235356;
    }

    /** Compares this object with [other] for equality. */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PhoneNeeded)) {
            return false;
        }
        return true;
    }
}
