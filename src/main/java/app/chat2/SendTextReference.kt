/*
 * Wraps sendText as a one-argument function reference. Each call with non-empty text launches a
 * SendMessageTask in scope, carrying the groups, group row, text and the three shared states. It
 * then returns Unit without waiting for the send to finish.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.TelegramGroupRow
import app.telegram.TelegramGroups
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The arity of 1 given to FunctionReferenceImpl matches invoke's single String argument.
 */
class SendTextReference(val scope: CoroutineScope, val groups: TelegramGroups, val groupRow: TelegramGroupRow, val messageState: MutableState<Any?>, val sendingState: MutableState<Any?>, val errorState: MutableState<Any?>) : FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "sendText", "TelegramGroupChatScreen\$sendText(Lkotlinx/coroutines/CoroutineScope;Lwin/discussion/feature/telegram/TelegramGroups;Lwin/discussion/feature/telegram/TelegramGroupRow;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Ljava/lang/String;)V", 0), Function1<String, Any?> {
  override fun invoke(text: String): Any? {
    // Empty text returns early, so no coroutine is started; text made only of whitespace is not
    // empty and is still sent.
    if (text.length == 0) {
      return Unit
    } else {
      scope.launch(block = SendMessageTask(groups, groupRow, text, messageState, sendingState, errorState))
    }
    return Unit
  }
}
