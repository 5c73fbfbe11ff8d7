// Stand-in for util.ComposeKeys, an R8 outline class of data-class hash steps.
package util;

public final class ComposeKeys {
    private ComposeKeys() {
    }

    /** One step of a data-class hashCode: (hash + value.hashCode()) * multiplier. */
    public static int combineBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }

    public static int combineInt(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}
