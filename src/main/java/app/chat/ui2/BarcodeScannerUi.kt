package app.chat.ui2

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.chat2.LinkCodeTask
import app.telegram.TelegramRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The scanner screen's helpers: the QR decoder shared by every scan and the busy flag. */
object BarcodeScannerUi {
    private val scanner = v4.a_2()

    /** The text of the QR code in [bitmap], or null when it holds none. */
    fun decodeBitmap(bitmap: Bitmap): String? = synchronized(scanner) { scanner.process(bitmap) }

    fun setBusy(state: MutableState<Any?>, busy: Boolean) {
        state.value = busy
    }

    fun readFlag(state: MutableState<Boolean>): Boolean = state.value

    /** Resolves a scanned [code] in [scope]; [onLinked] gets what it names, [errorState] why not. */
    fun linkScannedCode(
        scope: CoroutineScope,
        repository: TelegramRepository,
        onLinked: (Any?) -> Unit,
        busyState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        code: String,
    ) {
        scope.launch(block = LinkCodeTask(repository, code, onLinked, busyState, errorState))
    }
}
