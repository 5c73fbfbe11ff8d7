/*
 * Wraps cancelRecording as a function object that passes the held recorder and recording flag on
 * each invocation.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.TelegramVoiceRecorder

// Reference to TelegramComposer's cancelRecording.
class CancelRecordingAction(
    private val recorder: TelegramVoiceRecorder,
    private val recordingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        cancelRecording(recorder, recordingState)
    }
}
