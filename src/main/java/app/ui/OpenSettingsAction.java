/*
 * Click handler that opens a system or web screen chosen by actionIndex. Index 0 opens the app's
 * details settings page, and index 1 opens the full-screen-intent permission screen. Any other
 * index opens a custom tab at a fixed https address.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenSettingsAction implements Function0 {

    public final Context context;
    public final int actionIndex;

    public OpenSettingsAction(Context context, int actionIndex) {
        this.actionIndex = actionIndex;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Unit result;
        switch (actionIndex) {
            case 0: {
                Context ctx = context;
                // Uri.fromParts builds package:<this app's package name>, which points the
                // settings screen at this app.
                Intent intent = new Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", ctx.getPackageName(), null)
                );
                // A failure to start, such as no activity handling the action, is wrapped and
                // dropped.
                try {
                    ctx.startActivity(intent);
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                result = Unit.INSTANCE;
                return result;
            }
            case 1: {
                Context ctx = context;
                // This check runs on every API level, before the version test.
                boolean granted = new H1.r_2(ctx).a();
                // The screen opens only on API 34 or newer and only when H1.r_2(ctx).a() returned
                // false; otherwise nothing happens and Unit is returned.
                if (Build.VERSION.SDK_INT >= 34 && !granted) {
                    try {
                        Intent intent = new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT")
                                .setData(Uri.fromParts("package", ctx.getPackageName(), null));
                        ctx.startActivity(intent);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                }
                result = Unit.INSTANCE;
                return result;
            }
            default: {
                androidx.browser.customtabs.CustomTabsIntent pair =
                        new androidx.browser.customtabs.CustomTabsIntent.Builder().build();
                Uri uri = Uri.parse("https://forum.example/gold");
                Intent intent = pair.intent;
                intent.setData(uri);
                Bundle options = pair.startAnimationBundle;
                // Unlike the other two branches, this startActivity is not inside a try, so a
                // failure here propagates out of invoke.
                context.startActivity(intent, options);
                result = Unit.INSTANCE;
                return result;
            }
        }
    }
}
