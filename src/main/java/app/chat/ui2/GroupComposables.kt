package app.chat.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger
import app.ui.renderContent
import chat.model.ChatMessage2

/** The TDLib group chat's message loads and its group row, as the group screen's parts call them. */
object GroupComposables {
    /** Puts [group]'s newest messages (oldest first) into [messages], as after a send. */
    suspend fun refreshMessages(messenger: TelegramMessenger, group: TelegramGroupRow, messages: MutableState<in List<ChatMessage2>>) {
        messages.value = messenger.getChatHistory(group, 50, 0)
    }

    /** Appends those of [group]'s newest messages that [messages] lacks (same seq and clientId, as in mergeNewItems). */
    suspend fun mergeMessages(messenger: TelegramMessenger, group: TelegramGroupRow, messages: MutableState<List<ChatMessage2>?>) {
        val fetched = messenger.getChatHistory(group, 50, 0)
        val existing = messages.value.orEmpty()
        val keys = existing.mapTo(HashSet()) { "${it.seq}-${it.clientId}" }
        messages.value = existing + fetched.filter { "${it.seq}-${it.clientId}" !in keys }
    }

    /** A group of the groups list: its title; a tap runs [onClick]. */
    fun MessageRowItem(group: TelegramGroupRow, onClick: () -> Unit, composer: Composer, changed: Int) = composer.renderContent {
        Text(group.title, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp), fontSize = 15.sp)
    }
}
