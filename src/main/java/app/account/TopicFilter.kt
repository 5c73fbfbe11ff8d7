/*
 * For each emitted value, casts it to String and, when it equals "tg/" followed by the topic id,
 * enqueues a SyncRoomJob with intValueOf(flag) on the inbox chat loader's queue.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.chat.ui2.intValueOf
import app.contacts.DwGraph
import app.telegram.SyncRoomJob
import kotlinx.coroutines.flow.FlowCollector

class TopicFilter(
    private val topicId: Long,
    private val store: DwGraph,
    private val flag: MutableState<Int>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val key = value as String
        val tagId = topicId
        if (key == "tg/" + tagId) {
            val st = store.inbox.chatLoader
            st.queue.enqueue(SyncRoomJob(intValueOf(flag), tagId, null, st))
        }
    }
}
