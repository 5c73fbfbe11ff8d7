// Stand-in for a minified, R8-merged Kotlin helper: i(n) = the zero-based position of a one-based
// enum ordinal (the mapping of a `when` over an enum).
package s;

public final class u_2 {
    public static int i(int ordinal) {
        return ordinal - 1;
    }

    private u_2() {}
}
