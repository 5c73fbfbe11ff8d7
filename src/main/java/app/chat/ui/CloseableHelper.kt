package app.chat.ui

import java.io.Closeable

/** The close step of kotlin.io's use {}, for the lowered Java callers. */
object CloseableHelper {
    /** Closes [closeable] after [cause] ended its use; a failure of the close is added to [cause]. */
    @JvmStatic
    fun closeSuppressed(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeError: Throwable) {
                cause.addSuppressed(closeError)
            }
        }
    }
}
