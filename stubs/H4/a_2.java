// Stand-in for H4.a_2, the minified androidx.browser.customtabs.CustomTabsIntent.Builder:
// d() = build(). The constructor's int only names the merged class it came from.
package H4;

import androidx.browser.customtabs.CustomTabsIntent;
import o4.f_2;

public final class a_2 {
    public a_2(int id) {
    }

    public f_2 d() {
        return new f_2(new CustomTabsIntent.Builder().build());
    }
}
