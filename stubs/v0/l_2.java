// Stand-in for v0.l_2, the minified Composer.Companion: a = the Empty marker of rememberedValue().
package v0;

public final class l_2 {
    public static final Object a = androidx.compose.runtime.Composer.Companion.getEmpty();

    private l_2() {
    }
}
