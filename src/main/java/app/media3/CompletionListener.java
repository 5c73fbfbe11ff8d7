/*
 * Completion callback for AudioPlayer. When the track ends, it drops the pending progressTicker
 * run and republishes the snapshot as ENDED. The stored duration is passed as the position, so a
 * finished track reports position equal to duration. toggle later rewinds from ENDED.
 */
package app.media3;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer audioPlayer;

    public CompletionListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        AudioPlayer audioPlayer = this.audioPlayer;
        audioPlayer.handler.removeCallbacks(audioPlayer.progressTicker);
        kotlinx.coroutines.flow.MutableStateFlow mutableState = audioPlayer.state;
        AppConstants ended = AppConstants.copyWith((AppConstants) mutableState.getValue(), PlayerState.ENDED, ((AppConstants) mutableState.getValue()).duration, 0, 10);
        mutableState.setValue(ended);
    }
}
