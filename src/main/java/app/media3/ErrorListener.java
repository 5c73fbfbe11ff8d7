/*
 * Error callback for AudioPlayer. On any MediaPlayer error it drops the pending progressTicker run
 * and marks the current snapshot FAILED, keeping its path.
 */
package app.media3;

import android.media.MediaPlayer;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final AudioPlayer audioPlayer;

    public ErrorListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AudioPlayer audioPlayer = this.audioPlayer;
        audioPlayer.handler.removeCallbacks(audioPlayer.progressTicker);
        kotlinx.coroutines.flow.MutableStateFlow mutableState = audioPlayer.state;
        AppConstants failed = AppConstants.copyWith((AppConstants) mutableState.getValue(), PlayerState.FAILED, 0, 0, 14);
        mutableState.setValue(failed);
        // Returning true tells MediaPlayer the error was handled, so the OnCompletionListener is
        // not called afterwards.
        return true;
    }
}
