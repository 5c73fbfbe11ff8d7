/*
 * Lays out a chat's lazy list: a fixed load-earlier row first, then one row per ChatItem. The many
 * fields are only passed on. The first group goes into LoadEarlierItem and the second into each
 * MessageBubble, and scope, groupTarget and groupRow go to both.
 */
package app.chat2

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import app.chat2.ChannelGroups
import app.telegram.TdClient2
import app.telegram.TelegramGroupRow
import app.telegram.TelegramVoiceRecorder
import java.io.File
import kotlinx.coroutines.CoroutineScope

class ListContentBuilder(
    val items: List<ChatItem>,
    val manager: ChannelGroups,
    val draftState: MutableState<DraftMessage?>,
    val replyState: MutableState<MessageContent?>,
    val scope: CoroutineScope,
    val groupTarget: TdClient2,
    val groupRow: TelegramGroupRow,
    val recordingState: MutableState<TelegramVoiceRecorder.Recording?>,
    val trayState: MutableState<List<Uri>>,
    val lazyListState: LazyListState,
    val uploadState: MutableState<File?>,
    val composerLauncher: g1.i0_2,
    val pendingState: MutableState<CapturedPhoto?>,
    val sendingState: MutableState<Boolean>,
    val cameraState: MutableState<Boolean>,
    val contextState: MutableState<ContextMenuState?>,
) : Function1<LazyListScope, Unit> {

    override fun invoke(listScope: LazyListScope) {
        // The constant key keeps this row identified across recompositions, so no ChatItem key may
        // equal "load-earlier".
        listScope.item(key = "load-earlier") {
            LoadEarlierItem(
                manager, draftState, replyState, scope, groupTarget, groupRow, recordingState, trayState,
                lazyListState,
            )
        }
        // Rows are keyed by item.key, which must be unique across items, and the index is ignored.
        // Day and Unread rows take only a label, while a Message row gets its group plus the
        // shared states.
        listScope.itemsIndexed(
            items = items,
            key = { _, item -> item.key },
            itemContent = { _, item ->
                when (item) {
                    is ChatItem.Day -> DayChip(label = item.label)
                    is ChatItem.Unread -> UnreadDivider(label = item.label)
                    is ChatItem.Message -> MessageBubble(
                        item.group,
                        groupTarget,
                        groupRow,
                        uploadState,
                        composerLauncher,
                        pendingState,
                        sendingState,
                        cameraState,
                        contextState,
                        scope,
                    )
                }
            },
        )
    }
}
