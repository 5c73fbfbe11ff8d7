// Stand-in for the minified androidx.core.app.NotificationManagerCompat: a() =
// canUseFullScreenIntent(), b(id, tag) = cancel(tag, id).
package H1;

import android.content.Context;
import androidx.core.app.NotificationManagerCompat;

public final class r_2 {
    private final NotificationManagerCompat manager;

    public r_2(Context context) {
        manager = NotificationManagerCompat.from(context);
    }

    public boolean a() {
        return manager.canUseFullScreenIntent();
    }

    public void b(int id, String tag) {
        manager.cancel(tag, id);
    }
}
