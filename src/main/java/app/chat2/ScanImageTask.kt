/*
 * Reads a code from the image at uri off the calling dispatcher. An unreadable image and an image
 * with no code are each reported in messageState; a found code is passed on to
 * BarcodeScannerUi.linkScannedCode.
 */
package app.chat2

import android.content.Context
import android.net.Uri
import app.chat.ui2.BarcodeScannerUi
import app.telegram.TelegramRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScanImageTask(
    val context: Context,
    val uri: Uri,
    val messageState: v0.U_2<Any?>,
    val busyState: v0.U_2<Any?>,
    val scope: o5.c_2,
    val scanner: TelegramRepository,
    val onResult: (Any?) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val code = try {
            // ReadImageCodeTask runs on Dispatchers.IO, and its result, which may be null, becomes
            // code.
            withContext(Dispatchers.IO, ReadImageCodeTask(context, uri))
        } catch (e: Exception) {
            messageState.value = "That image could not be read. Try the camera."
            // Each early exit clears busy itself, because linkScannedCode, which receives
            // busyState, is not reached on these paths.
            BarcodeScannerUi.setBusy(busyState, false)
            return
        }
        if (code == null) {
            messageState.value = "No code found in that image."
            BarcodeScannerUi.setBusy(busyState, false)
            return
        }
        BarcodeScannerUi.linkScannedCode(scope, scanner, onResult, busyState, messageState, code)
    }
}
