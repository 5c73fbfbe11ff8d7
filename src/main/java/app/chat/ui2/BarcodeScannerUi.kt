package app.chat.ui2

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

/** The scanner screen's helpers: the QR decoder shared by every scan and the busy flag. */
object BarcodeScannerUi {
    private val scanner = v4.a_2()

    /** The text of the QR code in [bitmap], or null when it holds none. */
    fun decodeBitmap(bitmap: Bitmap): String? = synchronized(scanner) { scanner.process(bitmap) }

    fun setBusy(state: MutableState<Any?>, busy: Boolean) {
        state.value = busy
    }

    fun readFlag(state: MutableState<Boolean>): Boolean = state.value
}
