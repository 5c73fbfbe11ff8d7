/*
 * Sends every queued tray attachment, each in its own coroutine on scope.
 */
package app.chat2

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.telegram.TelegramManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SendTrayAction(
    val trayState: MutableState<List<Uri>>,
    val sendingState: MutableState<Boolean>,
    val context: Context,
    val scope: CoroutineScope,
    val onMessage: Function1<String?, Unit>,
    val manager: TelegramComposerGroupTarget,
    val groupId: Long?,
    val groupTarget: TelegramManager,
    val replyId: Long,
    val sendAt: Long?,
    val onDone: Function0<Unit>,
    val cacheFile: File,
) : Function0<Unit> {
    override fun invoke() {
        val queue = this.trayState.value
        // The queue is read and the tray cleared before any send starts, so attachments added
        // later are not part of this batch; an empty tray launches nothing.
        this.trayState.value = emptyList()
        setToggle(this.sendingState, false)
        // For three items and cacheFile photo.jpg, the files used are photo.jpg, 1-photo.jpg and
        // 2-photo.jpg in the same folder.
        for ((index, uri) in queue.withIndex()) {
            // Each item gets its own cache file so concurrent sends do not overwrite one another.
            val itemFile = if (index == 0) this.cacheFile else File(this.cacheFile.parentFile, "$index-${this.cacheFile.name}")
            // The MIME type is null when the resolver doesn't know it, and it is passed on as is.
            val type: String? = this.context.getContentResolver().getType(uri)
            this.scope.launch(block = SendMediaCoroutine(
                this.onMessage, uri, this.manager, type, this.groupId, this.groupTarget, this.replyId, this.sendAt,
                this.onDone, itemFile, this.context,
            ))
        }
    }
}
