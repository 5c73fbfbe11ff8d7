// Stand-in for L4.A_2, the minified kotlin.Unit: a = Unit.INSTANCE.
package L4;

public final class A_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private A_2() {
    }
}
