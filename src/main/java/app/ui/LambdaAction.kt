/*
 * Implements a no-argument action picked by caseIndex. Cases 0 and 2 to 4 launch a job in the
 * captured scope, cases 2 to 4 after resetting a state value. Case 1 conditionally sets a flag and
 * runs a callback, and case 5 clears three states and bumps a counter. The default case builds
 * reply text and sends it. The four captured values mean different things in each case, and each
 * branch casts them accordingly.
 */
package app.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.CertificateLoadJob
import app.account.GraphWaitThenRun
import app.account.RefreshCounterJob
import app.account.RoomState
import app.chat.ui.mention
import app.chat.ui.setFlag
import app.chat.ui.tag
import app.crypto2.CertificateCache
import app.data.PendingItem
import chat.model.ChatMessage2
import app.telegram.TelegramRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LambdaAction(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val caseIndex: Int,
) : () -> Unit {
    /**
     * Builds the default case (6) but reorders the arguments: onDone is stored second and onSend
     * third, which is the order the default branch reads them.
     */
    constructor(
        chatMessage: ChatMessage2?,
        onSend: (String) -> Unit,
        onDone: () -> Unit,
        body: MutableState<String>,
    ) : this(chatMessage, onDone, onSend, body, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                (firstArg as CoroutineScope).launch(
                    block = SliderAnimationJob(
                        secondArg as Animatable<Float, AnimationVector1D>,
                        thirdArg as (Boolean) -> Unit,
                        fourthArg as MutableIntState,
                    )
                )
            }

            1 -> {
                // The callback runs when there is no pending item, or when the optional second
                // callback is present. For example, with a pending item and a null second value
                // nothing happens.
                if (firstArg as PendingItem? == null || secondArg as (() -> Unit)? != null) {
                    // The flag is set to true before the third callback is invoked, so the
                    // callback already sees it set.
                    setFlag(fourthArg as MutableState<Boolean>, true)
                    (thirdArg as () -> Unit).invoke()
                }
            }

            // Cases 2 to 4 reset their state before launching, so the reset happens immediately
            // even though the job runs later.
            2 -> {
                (secondArg as MutableState<Boolean>).value = false
                (firstArg as CoroutineScope).launch(
                    block = RefreshCounterJob(thirdArg as TelegramRepository, fourthArg as MutableState<String>)
                )
            }

            3 -> {
                (secondArg as MutableState<Any?>).value = null
                (firstArg as CoroutineScope).launch(
                    block = CertificateLoadJob(thirdArg as Context, fourthArg as CertificateCache)
                )
            }

            4 -> {
                (secondArg as MutableState<Boolean>).value = false
                (firstArg as CoroutineScope).launch(
                    block = GraphWaitThenRun(thirdArg as TelegramRepository, fourthArg as () -> Unit)
                )
            }

            5 -> {
                (secondArg as MutableState<Any?>).value = null
                (thirdArg as MutableState<Any?>).value = null
                (firstArg as RoomState).pending.value = null
                // Incrementing gives observers a new value each time, for example 3 becomes 4,
                // even when the three cleared states were already null.
                val counter = fourthArg as MutableState<Int>
                counter.value = counter.value + 1
            }

            else -> {
                // Default branch, also taken for any index above 5. Surrounding whitespace is
                // trimmed, so "  hi " becomes "hi".
                val body = fourthArg as MutableState<String>
                val text = body.value.trim()
                var finalText: String? = null
                if (text.isNotEmpty()) {
                    val chatMessage = firstArg as ChatMessage2?
                    finalText = if (chatMessage != null) {
                        mention(
                            chatMessage.mentionTag(), tag(chatMessage.text)
                        ) + "\n" + text
                    } else {
                        text
                    }
                }
                // Empty or all-blank input never calls onSend, but the body is still cleared and
                // onDone still runs.
                finalText?.let { (thirdArg as (String) -> Unit).invoke(it) }
                body.value = ""
                (secondArg as () -> Unit).invoke()
            }
        }
    }
}
