package app.chat.ui2

import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.AbstractComposeView
import o4.X_2
import q3.b_2

fun b_2.attachComposeView(
    view: AbstractComposeView,
    parent: CompositionContext
) {
    // Looking the host up by id reuses one host per map view instead of adding another on each
    // call.
    val hostId = 0x7F08007F
    var host = findViewById<X_2>(hostId)
    if (host == null) {
        host = X_2(context).apply { id = hostId }
        addView(host)
    }
    // Briefly attach the view inside the host so its parent composition can be set
    host.addView(view)
    view.setParentCompositionContext(parent)
    host.removeView(view)
}
