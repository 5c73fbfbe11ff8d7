// Stand-in for B.ComposeKeys, an R8 outline class of string and hash helpers.
package B;

public final class ComposeKeys {
    private ComposeKeys() {
    }

    /** One step of a data-class hashCode: (hash + f.hashCode()) * multiplier. */
    public static int mixFloatHash(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }

    public static String concat(String a, Object b, String c) {
        return a + b + c;
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String withSuffix(String text, String suffix) {
        return text + suffix;
    }
}
