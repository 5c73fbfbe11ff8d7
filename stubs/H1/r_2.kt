// Stand-in for H1.r_2, the minified androidx.core.app.NotificationManagerCompat (built from a
// context): a = canUseFullScreenIntent (OpenSettingsAction's lock-screen call check), b(id, tag) = cancel(tag, id).
package H1

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class r_2(context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    fun a(): Boolean = manager.canUseFullScreenIntent()

    fun b(id: Int, tag: String?) = manager.cancel(tag, id)
}
