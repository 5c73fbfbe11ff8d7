/*
 * A single Function2 with three uses chosen by kind. Kind 0 turns a pair of dp deltas into pixels
 * for a drag-style callback. Kind 1 re-composes a device contact row. Any other kind re-composes
 * the phone-entry screen. The subject and callback must match their kind, or the casts throw
 * ClassCastException.
 */
package app.calls.ui;

import androidx.compose.ui.unit.Density;
import app.chat.ui.ContactScreens;
import app.chat.ui2.LoginScreens;
import contacts.DeviceContact;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import v0.Compose;
import androidx.compose.runtime.Composer;

public final class WrapperLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object subject;
    public final kotlin.Function callback;
    public final boolean flag;

    /**
     * This constructor always makes kind 0. It needs a Density subject and a Function2 callback.
     */
    public WrapperLambda(Density density, boolean z, kotlin.jvm.functions.Function2 function2) {
        this.kind = 0;
        this.subject = density;
        this.flag = z;
        this.callback = function2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                float first = ((Float) obj).floatValue();
                float second = ((Float) obj2).floatValue();
                // When flag is false the first value is negated, and then both values are scaled
                // by the density. For example, with a density of 2.5 and flag false, the input (4,
                // 6) reaches the callback as (-10, 15).
                float f = this.flag ? first : -first;
                Density density = (Density) this.subject;
                final float px = density.getDensity() * f;
                final float px2 = density.getDensity() * second;
                ((kotlin.jvm.functions.Function2) this.callback).invoke(Float.valueOf(px), Float.valueOf(px2));
                return Unit.INSTANCE;
            case 1:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kind 1 needs a DeviceContact subject and a Function0 callback.
                ContactScreens.showContactRow((DeviceContact) this.subject, this.flag, (kotlin.jvm.functions.Function0) this.callback, composer, Compose.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Every kind other than 0 and 1 comes here and needs a String subject and a
                // Function1 callback.
                LoginScreens.showPhoneEntry((String) this.subject, this.flag, (kotlin.jvm.functions.Function1) this.callback, composer2, Compose.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }

    /**
     * The last int becomes kind. The int before it is not stored.
     */
    public WrapperLambda(Object obj, boolean z, kotlin.Function function, int i, int i2) {
        this.kind = i2;
        this.subject = obj;
        this.flag = z;
        this.callback = function;
    }
}
