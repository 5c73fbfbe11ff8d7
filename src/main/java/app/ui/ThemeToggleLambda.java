/*
 * Produces a two-argument composable function for a theme toggle. Variants 0 and 1 emit s0.b0_2.g
 * with a Function0 target and pass enabled as the negation of darkMode; they differ only in the
 * content lambda, which is ThemeTokensTertiary.Content or LambdaCacheF.lambdaSecondary. Any other
 * variant draws an icon chosen by darkMode, tinted with the tint of an AppColors target. Each of
 * the two icons is built on first use and kept in a static field, so later compositions reuse the
 * same ImageVector. Every branch skips its body when the change flags and the composer allow it.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import app.chat.ui2.DarkModeIcons;
import app.chat.ui2.LightModeIcons;
import app.chat2.LambdaCacheF;
import app.theme.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ThemeToggleLambda implements Function2 {
    /**
     * 0 and 1 select the s0.b0_2.g branches, and any other value selects the icon branch.
     */
    public final int variant;
    /**
     * Inverted before use in variants 0 and 1; in the icon branch true selects the
     * Filled.LightMode icon and false the Filled.DarkMode one.
     */
    public final boolean darkMode;
    /**
     * Must be a Function0 for variants 0 and 1 and an AppColors for the icon branch, otherwise
     * invoke throws ClassCastException.
     */
    public final Object target;

    /**
     * General constructor; note that its argument order (variant, target, darkMode) differs from
     * the order of the fields.
     */
    public ThemeToggleLambda(int variant, Object target, boolean darkMode) {
        this.variant = variant;
        this.darkMode = darkMode;
        this.target = target;
    }

    /**
     * Shortcut for variant 1 with a click action as target.
     */
    public ThemeToggleLambda(Function0 target, boolean darkMode) {
        this.variant = 1;
        this.target = target;
        this.darkMode = darkMode;
    }

    @Override
    public final Object invoke(Object input, Object changed) {
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        boolean darkMode = this.darkMode;
        switch (this.variant) {
            case 0:
                {
                    Composer composer = (Composer) input;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Example: darkMode true gives enabled false, and darkMode false gives
                        // enabled true.
                        boolean enabled = !darkMode;
                        D0.d_2 content = ThemeTokensTertiary.Content;
                        s0.b0_2.g((Function0) target, null, enabled, null, null, null, content, composer, 805306368, 506);
                    }
                    return unit;
                }
            case 1:
                {
                    Composer composer = (Composer) input;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        boolean enabled = !darkMode;
                        // The only difference from variant 0 is this content lambda.
                        D0.d_2 content = LambdaCacheF.lambdaSecondary;
                        s0.b0_2.g((Function0) target, null, enabled, null, null, null, content, composer, 805306368, 506);
                    }
                    return unit;
                }
            default:
                {
                    Composer composer = (Composer) input;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        androidx.compose.ui.graphics.vector.ImageVector icon;
                        // A true darkMode picks the Filled.LightMode icon and its cache field.
                        if (darkMode) {
                            icon = LightModeIcons.cached;
                            // The vector is built only when the cache is still null; once it is
                            // set, later compositions skip the whole build below.
                            if (icon == null) {
                                // Receives the name "Filled.LightMode", two 24.0F values, false
                                // and 96, the same arguments as the dark-mode builder apart from
                                // the name.
                                U0.d_2 builder = new U0.d_2("Filled.LightMode", 24.0F, 24.0F, false, 96);
                                int defaultColor = U0.A_2.a;
                                // One fill value is shared by every group of this path.
                                androidx.compose.ui.graphics.SolidColor fill = O0.SolidColors.S_2(O0.u_2.b);
                                B.v0_2 path = new B.v0_2(1);
                                // Opens the first of nine groups; each group starts with path.j
                                // and ends with path.a(), and all are added to the icon together.
                                path.j(12.0F, 7.0F);
                                path.d(-2.76F, 0.0F, -5.0F, 2.24F, -5.0F, 5.0F);
                                path.l(2.24F, 5.0F, 5.0F, 5.0F);
                                path.l(5.0F, -2.24F, 5.0F, -5.0F);
                                path.k(14.76F, 7.0F, 12.0F, 7.0F);
                                path.h(12.0F, 7.0F);
                                path.a();
                                // This group and the next use identical relative calls, with only
                                // the start and closing points moved from (2, 13) to (20, 13).
                                path.j(2.0F, 13.0F);
                                path.i(2.0F, 0.0F);
                                path.d(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                                path.l(-0.45F, -1.0F, -1.0F, -1.0F);
                                path.i(-2.0F, 0.0F);
                                path.d(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
                                path.k(1.45F, 13.0F, 2.0F, 13.0F);
                                path.a();
                                path.j(20.0F, 13.0F);
                                path.i(2.0F, 0.0F);
                                path.d(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                                path.l(-0.45F, -1.0F, -1.0F, -1.0F);
                                path.i(-2.0F, 0.0F);
                                path.d(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
                                path.k(19.45F, 13.0F, 20.0F, 13.0F);
                                path.a();
                                // The two vertical groups starting at (11, 2) and (11, 20) differ
                                // in their single-axis and closing calls, so they cannot be edited
                                // as a pair.
                                path.j(11.0F, 2.0F);
                                path.o(2.0F);
                                path.d(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                                path.l(1.0F, -0.45F, 1.0F, -1.0F);
                                path.n(2.0F);
                                path.d(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                                path.k(11.0F, 1.45F, 11.0F, 2.0F);
                                path.a();
                                path.j(11.0F, 20.0F);
                                path.o(2.0F);
                                path.d(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                                path.l(1.0F, -0.45F, 1.0F, -1.0F);
                                path.o(-2.0F);
                                path.d(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                                path.c(11.45F, 19.0F, 11.0F, 19.45F, 11.0F, 20.0F);
                                path.a();
                                // The groups starting at (5.99, 4.58) and (18.36, 16.95) share
                                // their first four relative calls and differ only in the fifth.
                                path.j(5.99F, 4.58F);
                                path.d(-0.39F, -0.39F, -1.03F, -0.39F, -1.41F, 0.0F);
                                path.d(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.41F);
                                path.i(1.06F, 1.06F);
                                path.d(0.39F, 0.39F, 1.03F, 0.39F, 1.41F, 0.0F);
                                path.l(0.39F, -1.03F, 0.0F, -1.41F);
                                path.h(5.99F, 4.58F);
                                path.a();
                                path.j(18.36F, 16.95F);
                                path.d(-0.39F, -0.39F, -1.03F, -0.39F, -1.41F, 0.0F);
                                path.d(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.41F);
                                path.i(1.06F, 1.06F);
                                path.d(0.39F, 0.39F, 1.03F, 0.39F, 1.41F, 0.0F);
                                path.d(0.39F, -0.39F, 0.39F, -1.03F, 0.0F, -1.41F);
                                path.h(18.36F, 16.95F);
                                path.a();
                                // This group and the next use identical relative calls, starting
                                // at (19.42, 5.99) and (7.05, 18.36).
                                path.j(19.42F, 5.99F);
                                path.d(0.39F, -0.39F, 0.39F, -1.03F, 0.0F, -1.41F);
                                path.d(-0.39F, -0.39F, -1.03F, -0.39F, -1.41F, 0.0F);
                                path.i(-1.06F, 1.06F);
                                path.d(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.41F);
                                path.l(1.03F, 0.39F, 1.41F, 0.0F);
                                path.h(19.42F, 5.99F);
                                path.a();
                                path.j(7.05F, 18.36F);
                                path.d(0.39F, -0.39F, 0.39F, -1.03F, 0.0F, -1.41F);
                                path.d(-0.39F, -0.39F, -1.03F, -0.39F, -1.41F, 0.0F);
                                path.i(-1.06F, 1.06F);
                                path.d(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.41F);
                                path.l(1.03F, 0.39F, 1.41F, 0.0F);
                                path.h(7.05F, 18.36F);
                                path.a();
                                // Adds path.L with the shared fill to the builder once every group
                                // is closed; builder.b() is called only after this.
                                U0.d_2.a(builder, path.L, fill, 1.0F, 2, 1.0F);
                                icon = builder.b();
                                // Stored before use, so the next composition with darkMode true
                                // takes the cached path.
                                LightModeIcons.cached = icon;
                            }
                        } else {
                            // A false darkMode picks the Filled.DarkMode icon, which has its own
                            // cache field.
                            icon = DarkModeIcons.cached;
                            if (icon == null) {
                                U0.d_2 builder = new U0.d_2("Filled.DarkMode", 24.0F, 24.0F, false, 96);
                                int defaultColor = U0.A_2.a;
                                androidx.compose.ui.graphics.SolidColor fill = O0.SolidColors.S_2(O0.u_2.b);
                                B.v0_2 path = new B.v0_2(1);
                                // Unlike the light icon, this path has a single group closed by
                                // path.a().
                                path.j(12.0F, 3.0F);
                                path.d(-4.97F, 0.0F, -9.0F, 4.03F, -9.0F, 9.0F);
                                path.l(4.03F, 9.0F, 9.0F, 9.0F);
                                path.l(9.0F, -4.03F, 9.0F, -9.0F);
                                path.d(0.0F, -0.46F, -0.04F, -0.92F, -0.1F, -1.36F);
                                path.d(-0.98F, 1.37F, -2.58F, 2.26F, -4.4F, 2.26F);
                                path.d(-2.98F, 0.0F, -5.4F, -2.42F, -5.4F, -5.4F);
                                path.d(0.0F, -1.81F, 0.89F, -3.42F, 2.26F, -4.4F);
                                path.c(12.92F, 3.04F, 12.46F, 3.0F, 12.0F, 3.0F);
                                path.h(12.0F, 3.0F);
                                path.a();
                                U0.d_2.a(builder, path.L, fill, 1.0F, 2, 1.0F);
                                icon = builder.b();
                                // Cached in the same way as the light icon.
                                DarkModeIcons.cached = icon;
                            }
                        }
                        // Both icons are drawn with the tint taken from target, and the local icon
                        // is used directly, so an icon built during this call is drawn at once.
                        s0.Q_2.a(icon, null, null, ((AppColors) target).tint, composer, 48, 4);
                    }
                    return unit;
                }
        }
    }
}
