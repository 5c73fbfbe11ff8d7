/*
 * Builds an ImageVector named AutoMirrored.Filled.ArrowBack once, keeps it in a static field and
 * returns that same instance on later calls. getArrowBack feeds a fixed list of path calls and one
 * solid brush into a U0.d_2 object, then takes the finished vector from its b() method.
 */
package app.chat.ui2;

public abstract class ArrowBackIcons {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedArrowBack;

    public static final androidx.compose.ui.graphics.vector.ImageVector getArrowBack() {
        androidx.compose.ui.graphics.vector.ImageVector icon;
        // A non-null cache ends every call after the first build without any new work.
        if (cachedArrowBack != null) {
            icon = cachedArrowBack;
            return icon;
        }
        // The fourth argument is true here, while the Search and SmartToy builders pass false.
        U0.d_2 builder = new U0.d_2(
                "AutoMirrored.Filled.ArrowBack",
                24.0f,
                24.0f,
                true,
                96);
        int fillType = U0.A_2.a;
        androidx.compose.ui.graphics.SolidColor fillBrush = O0.SolidColors.S_2(
                O0.u_2.b);
        B.v0_2 pathBuilder = new B.v0_2(1);
        pathBuilder.j(20.0f, 11.0f);
        pathBuilder.f(7.83f);
        pathBuilder.i(5.59f, -5.59f);
        pathBuilder.h(12.0f, 4.0f);
        pathBuilder.i(-8.0f, 8.0f);
        pathBuilder.i(8.0f, 8.0f);
        pathBuilder.i(1.41f, -1.41f);
        pathBuilder.h(7.83f, 13.0f);
        pathBuilder.f(20.0f);
        pathBuilder.o(-2.0f);
        pathBuilder.a();
        U0.d_2.a(builder, pathBuilder.L, fillBrush, 1.0f, 2, 1.0f);
        androidx.compose.ui.graphics.vector.ImageVector imageVector2 = builder.b();
        // The vector is stored before it is returned, so the null check above skips the rebuild on
        // the next call.
        cachedArrowBack = imageVector2;
        icon = imageVector2;
        return icon;
    }
}
