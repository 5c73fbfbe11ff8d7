// Stand-in for v0.ComposerEmpty: INSTANCE = Composer.Companion.Empty.
package v0;

public final class ComposerEmpty {
    public static final Object INSTANCE = androidx.compose.runtime.Composer.Companion.getEmpty();

    private ComposerEmpty() {
    }
}
