// Stand-in for o4.f_2, the minified androidx.browser.customtabs.CustomTabsIntent: M = intent,
// N = startAnimationBundle, taken from a real CustomTabsIntent.
package o4;

import androidx.browser.customtabs.CustomTabsIntent;

public final class f_2 {
    public final Object M;
    public final Object N;

    public f_2(CustomTabsIntent intent) {
        this.M = intent.intent;
        this.N = intent.startAnimationBundle;
    }
}
