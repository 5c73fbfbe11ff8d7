/*
 * Produces the ImageVector named Filled.SmartToy on first use and memoizes it in cachedSmartToy.
 * getSmartToy builds four subpaths in one B.v0_2, each ended by a(). It then hands that object's L
 * field and one solid brush to U0.d_2.a, and caches and returns the vector from builder.b().
 * Because U0.d_2.a is called only once, the same brush and arguments apply to all four subpaths.
 */
package app.chat.ui2;

public abstract class SmartToyIcons {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedSmartToy;

    public static final androidx.compose.ui.graphics.vector.ImageVector getSmartToy() {
        androidx.compose.ui.graphics.vector.ImageVector icon;
        // The cached vector is returned without rebuilding, and a new one is built only while the
        // field is null.
        if (cachedSmartToy != null) {
            icon = cachedSmartToy;
            return icon;
        }
        U0.d_2 builder = new U0.d_2(
                "Filled.SmartToy",
                24.0f,
                24.0f,
                false,
                96);
        int fillType = U0.A_2.a;
        androidx.compose.ui.graphics.SolidColor fillBrush = O0.SolidColors.S_2(
                O0.u_2.b);
        B.v0_2 pathBuilder = new B.v0_2(1);
        pathBuilder.j(20.0f, 9.0f);
        pathBuilder.n(7.0f);
        pathBuilder.d(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
        pathBuilder.g(-3.0f);
        pathBuilder.d(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f);
        pathBuilder.k(9.0f, 3.34f, 9.0f, 5.0f);
        pathBuilder.f(6.0f);
        pathBuilder.c(4.9f, 5.0f, 4.0f, 5.9f, 4.0f, 7.0f);
        pathBuilder.o(2.0f);
        pathBuilder.d(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f);
        pathBuilder.d(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f);
        pathBuilder.o(4.0f);
        pathBuilder.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
        pathBuilder.g(12.0f);
        pathBuilder.d(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
        pathBuilder.o(-4.0f);
        pathBuilder.d(1.66f, 0.0f, 3.0f, -1.34f, 3.0f, -3.0f);
        pathBuilder.c(23.0f, 10.34f, 21.66f, 9.0f, 20.0f, 9.0f);
        pathBuilder.a();
        // This j call and the two later ones each open a new subpath after an a() call has closed
        // the one before.
        pathBuilder.j(7.5f, 11.5f);
        pathBuilder.c(7.5f, 10.67f, 8.17f, 10.0f, 9.0f, 10.0f);
        pathBuilder.l(1.5f, 0.67f, 1.5f, 1.5f);
        pathBuilder.k(9.83f, 13.0f, 9.0f, 13.0f);
        pathBuilder.k(7.5f, 12.33f, 7.5f, 11.5f);
        pathBuilder.a();
        pathBuilder.j(16.0f, 17.0f);
        pathBuilder.f(8.0f);
        pathBuilder.o(-2.0f);
        pathBuilder.g(8.0f);
        pathBuilder.n(17.0f);
        pathBuilder.a();
        pathBuilder.j(15.0f, 13.0f);
        pathBuilder.d(-0.83f, 0.0f, -1.5f, -0.67f, -1.5f, -1.5f);
        pathBuilder.k(14.17f, 10.0f, 15.0f, 10.0f);
        pathBuilder.l(1.5f, 0.67f, 1.5f, 1.5f);
        pathBuilder.k(15.83f, 13.0f, 15.0f, 13.0f);
        pathBuilder.a();
        // This call comes after all four a() calls, so every subpath is passed here together, with
        // the same 1.0f, 2 and 1.0f arguments that the other icon builders use.
        U0.d_2.a(builder, pathBuilder.L, fillBrush, 1.0f, 2, 1.0f);
        androidx.compose.ui.graphics.vector.ImageVector imageVector2 = builder.b();
        // After this assignment, every later getSmartToy call takes the early return at the top.
        cachedSmartToy = imageVector2;
        icon = imageVector2;
        return icon;
    }
}
