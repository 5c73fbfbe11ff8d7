/*
 * Bundles six single-argument callbacks of the chat screen into one function class, so one type
 * can stand for several lambdas. The kind value picks the branch, and state plus arg0 to arg3 hold
 * that branch's captured values, cast back to the types the branch expects. Kind 0 handles taps on
 * a zoomable image, 1 opens an attachment, 2 checks permissions before a call, 3 sends a media
 * attachment, 4 fills a lazy list with chat rows, and any other value opens an inbox entry. A
 * mismatched capture is not caught at construction; it fails only when its branch runs.
 */
package app.chat2

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.core.content.ContextCompat
import app.chat.AttachmentCache
import app.chat.AttachmentOpener
import app.media3.MediaAttachment
import app.conversation.ChatController
import app.conversation.ChatItem
import app.conversation.ChatItemRow
import app.conversation.openAttachment
import app.conversation.sendAttachment
import app.conversation.startCall
import app.inbox.InboxEntry
import app.media.currentScale
import app.media.fittedSize
import app.session.ChatSession
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Single-argument callbacks; [kind] selects which one, the other fields are its captures. */
internal class EditBarCallbacks(
    val kind: Int,
    val state: MutableState<*>,
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
) : (Any?) -> Unit {
    /**
     * The generic casts are unchecked, so a MutableState of the wrong element type fails only when
     * its value is read or written.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                // Tap on a zoomed image: outside the image dismisses, inside resets the zoom.
                val tap = p as Offset
                // state holds the zoom factor; a scale of 1 or less counts as not zoomed, and a
                // tap then simply dismisses.
                val scale = state as MutableState<Float>
                val onDismiss = arg0 as () -> Unit
                if (currentScale(scale) > 1f) {
                    val boxSize = arg1 as MutableState<IntSize>
                    val size = boxSize.value
                    val (width, height) = fittedSize(arg3 as ImageBitmap, boxSize)
                    val pan = arg2 as MutableState<Offset>
                    // The hit test is skipped before layout or when the fitted width is zero, so
                    // such a tap falls through to resetting the zoom. Example: box 1000x800,
                    // fitted 1000x500, scale 2, no pan gives centre (500, 400) and half extents
                    // 1000 and 500; a tap at (500, 950) is outside -100..900 and dismisses, and a
                    // tap at (500, 400) resets.
                    if (size != IntSize.Zero && width > 0f) {
                        val halfWidth = scale.value * width / 2f
                        val halfHeight = scale.value * height / 2f
                        val centerX = pan.value.x + size.width / 2f
                        val centerY = pan.value.y + size.height / 2f
                        if (tap.x !in (centerX - halfWidth)..(centerX + halfWidth) ||
                            tap.y !in (centerY - halfHeight)..(centerY + halfHeight)
                        ) {
                            onDismiss()
                            return
                        }
                    }
                    // Zoom and pan are reset together so the image returns to its fitted, centred
                    // position.
                    scale.value = 1f
                    pan.value = Offset.Zero
                } else {
                    onDismiss()
                }
            }
            1 -> {
                // The argument is the attachment key; opening runs in the captured scope because
                // openAttachment suspends.
                val key = p as String
                val target = state
                val cache = arg1 as AttachmentCache
                val context = arg2 as Context
                val opener = arg3 as AttachmentOpener
                (arg0 as CoroutineScope).launch {
                    openAttachment(cache, key, context, opener, target)
                }
            }
            2 -> {
                val withCamera = p as Boolean
                (state as MutableState<Boolean>).value = withCamera
                val context = arg0 as Context
                // Audio permission is always needed; camera permission is requested only for a
                // video call, so a voice call never asks for it.
                val missing = buildList {
                    if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        add("android.permission.RECORD_AUDIO")
                    }
                    if (withCamera &&
                        ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        add("android.permission.CAMERA")
                    }
                }
                // With nothing missing the call starts at once; otherwise only the missing
                // permissions are requested.
                if (missing.isEmpty()) {
                    startCall(arg1 as ChatSession, context, arg2 as ChatController, withCamera)
                } else {
                    (arg3 as ActivityResultLauncher<Array<String>>).launch(missing.toTypedArray())
                }
            }
            3 -> {
                val t = p as MediaAttachment
                // The duration field is added only when durationSec is set. Example: wire "w", key
                // "k", duration 12 gives {"type":"w","key":"k","dur":12}.
                val json = "{\"type\":\"${t.kind.wire}\",\"key\":\"${t.key}\"${if (t.durationSec != null) ",\"dur\":${t.durationSec}" else ""}}"
                val session = arg2 as ChatSession
                val controller = arg3 as ChatController
                val target = state
                val extra = arg1 as MutableState<*>
                (arg0 as CoroutineScope).launch {
                    sendAttachment(session, controller, json, target, extra)
                }
            }
            4 -> {
                val list = arg0 as ArrayList<ChatItem>
                val session = arg2 as ChatSession
                val onSelect = arg3 as (Any?) -> Unit
                val selection = state
                val expanded = arg1 as MutableState<*>
                (p as LazyListScope).items(list, key = { it.id }) { item ->
                    ChatItemRow(item, session, onSelect, selection, expanded)
                }
            }
            else -> {
                val e = p as InboxEntry
                (state as MutableState<Boolean>).value = false
                val counter = arg1 as MutableState<Int>
                counter.value = counter.value + 1
                // Example: "tg/123" stores 123, while "tg/abc" or any other prefix stores null.
                val roomId = e.roomId
                // Telegram rooms are keyed "tg/<chat id>".
                (arg2 as MutableState<Long?>).value =
                    if (roomId.startsWith("tg/")) roomId.substring(3).toLongOrNull() else null
                (arg0 as MutableState<String>).value = e.displayName()
                (arg3 as MutableState<Boolean>).value = true
            }
        }
    }
}
