package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.TelegramManager
import app.telegram.TelegramVoiceRecorder
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the arguments so a click can run TelegramComposer's finishRecording later. Each field is passed through
 * unchanged, in constructor order.
 */
class SendRecordingAction(
    val voiceRecorder: TelegramVoiceRecorder,
    val scope: CoroutineScope,
    val recordingState: MutableState<Boolean>,
    val onSend: Function1<String, Unit>,
    val target: TelegramComposerGroupTarget,
    val manager: TelegramManager,
    val replyId: Long,
    val sendAt: Long?,
    val messageId: Long?,
    val onDone: Function0<Unit>,
) : Function0<Unit> {
    override fun invoke() {
        finishRecording(this.voiceRecorder, this.scope, this.recordingState, this.onSend, this.target, this.manager, this.replyId, this.sendAt, this.messageId, this.onDone)
    }
}
