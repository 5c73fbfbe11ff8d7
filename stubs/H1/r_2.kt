// Stand-in for H1.r_2, the minified androidx.core.app.NotificationManagerCompat (built from a
// context): a = areNotificationsEnabled, b(id, tag) = cancel(tag, id).
package H1

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class r_2(context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    fun a(): Boolean = manager.areNotificationsEnabled()

    fun b(id: Int, tag: String?) = manager.cancel(tag, id)
}
