/*
 * Creates the ImageVector named Filled.Search on the first request and caches it in cachedSearch
 * for reuse. getSearch fills one B.v0_2 with two subpaths, each ended by a(). It passes that
 * object's L field with a solid brush to U0.d_2.a and returns the vector from builder.b().
 */
package app.chat.ui2;

public abstract class SearchIcons {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedSearch;

    public static final androidx.compose.ui.graphics.vector.ImageVector getSearch() {
        androidx.compose.ui.graphics.vector.ImageVector icon;
        // Once cachedSearch is set it is returned as it is, and this class never clears it.
        if (cachedSearch != null) {
            icon = cachedSearch;
            return icon;
        }
        U0.d_2 builder = new U0.d_2(
                "Filled.Search",
                24.0f,
                24.0f,
                false,
                96);
        int fillType = U0.A_2.a;
        androidx.compose.ui.graphics.SolidColor fillBrush = O0.SolidColors.S_2(
                O0.u_2.b);
        B.v0_2 pathBuilder = new B.v0_2(1);
        pathBuilder.j(15.5f, 14.0f);
        pathBuilder.g(-0.79f);
        pathBuilder.i(-0.28f, -0.27f);
        pathBuilder.c(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f);
        pathBuilder.c(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f);
        pathBuilder.k(3.0f, 5.91f, 3.0f, 9.5f);
        pathBuilder.k(5.91f, 16.0f, 9.5f, 16.0f);
        pathBuilder.d(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f);
        pathBuilder.i(0.27f, 0.28f);
        pathBuilder.o(0.79f);
        pathBuilder.i(5.0f, 4.99f);
        pathBuilder.h(20.49f, 19.0f);
        pathBuilder.i(-4.99f, -5.0f);
        pathBuilder.a();
        // The second subpath starts here, after a() closed the first one.
        pathBuilder.j(9.5f, 14.0f);
        pathBuilder.c(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f);
        pathBuilder.k(7.01f, 5.0f, 9.5f, 5.0f);
        pathBuilder.k(14.0f, 7.01f, 14.0f, 9.5f);
        pathBuilder.k(11.99f, 14.0f, 9.5f, 14.0f);
        pathBuilder.a();
        // L is read only after both a() calls, so both subpaths are already in it when it is
        // handed over here.
        U0.d_2.a(builder, pathBuilder.L, fillBrush, 1.0f, 2, 1.0f);
        androidx.compose.ui.graphics.vector.ImageVector imageVector2 = builder.b();
        cachedSearch = imageVector2;
        icon = imageVector2;
        return icon;
    }
}
