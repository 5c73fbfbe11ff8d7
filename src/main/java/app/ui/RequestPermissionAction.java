package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click handler that starts launcher with a request chosen by actionIndex.
 */
public final class RequestPermissionAction implements Function0 {

    public final d.h_2 launcher;
    public final int actionIndex;

    public RequestPermissionAction(d.h_2 launcher, int actionIndex) {
        this.actionIndex = actionIndex;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        Unit result;
        switch (actionIndex) {
            case 0:
                // Index 0 asks for the contacts read permission by its manifest name.
                launcher.a("android.permission.READ_CONTACTS");
                result = Unit.INSTANCE;
                return result;
            case 1: {
                // Index 1 and every other index build the same request, a new f.j_2 whose a field
                // is g.b_2.a.
                g.b_2 type = g.b_2.a;
                f.j_2 builder = new f.j_2();
                builder.a = type;
                launcher.a(builder);
                result = Unit.INSTANCE;
                return result;
            }
            default: {
                g.b_2 type = g.b_2.a;
                f.j_2 builder = new f.j_2();
                builder.a = type;
                launcher.a(builder);
                result = Unit.INSTANCE;
                return result;
            }
        }
    }
}
