// Stand-in for s.u_2, an R8-merged Kotlin string helper: d(a, b) = a + b.
package s;

public final class u_2 {
    private u_2() {
    }

    public static String d(String a, Object b) {
        return a + b;
    }
}
