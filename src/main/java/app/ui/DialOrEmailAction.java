/*
 * Click handler that hands the stored LabeledValue's value to another app: index 0 opens the
 * dialer with a tel: URI, and every other index opens a SENDTO compose screen with a mailto: URI.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import contacts.LabeledValue;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialOrEmailAction implements Function0 {

    public final Context context;
    public final LabeledValue contact;
    public final int actionIndex;

    public DialOrEmailAction(Context context, LabeledValue contact, int actionIndex) {
        this.actionIndex = actionIndex;
        this.context = context;
        this.contact = contact;
    }

    @Override
    public final Object invoke() {
        switch (actionIndex) {
            case 0: {
                Context ctxDial = context;
                // A value of 5551234 gives the URI tel:5551234; the value is concatenated as is,
                // without encoding.
                String dialValue = contact.getValue();
                // Any throwable here, including a null value failing in concat or no app handling
                // the intent, is wrapped and dropped, so invoke still returns Unit.
                try {
                    ctxDial.startActivity(
                        new Intent("android.intent.action.DIAL", Uri.parse("tel:".concat(dialValue)))
                    );
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                return Unit.INSTANCE;
            }
            default: {
                Context ctxMail = context;
                String emailValue = contact.getValue();
                try {
                    ctxMail.startActivity(
                        new Intent("android.intent.action.SENDTO", Uri.parse("mailto:".concat(emailValue)))
                    );
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
