/*
 * Prepared callback for AudioPlayer. When asynchronous preparation finishes, it reads the track
 * length and publishes PLAYING at position 0 with that duration. It then starts playback and posts
 * progressTicker 100 ms later.
 */
package app.media3;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer audioPlayer;

    public PreparedListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        AudioPlayer audioPlayer = this.audioPlayer;
        kotlinx.coroutines.flow.MutableStateFlow mutableState = audioPlayer.state;
        AppConstants current = (AppConstants) mutableState.getValue();
        PlayerState playing = PlayerState.PLAYING;
        int duration;
        try {
            duration = audioPlayer.player.getDuration();
            // getDuration returns -1 when the length is not available. That value, and any
            // exception, become a duration of 0.
            if (duration < 0) {
                duration = 0;
            }
        } catch (Exception e) {
            duration = 0;
        }
        // The snapshot is published before start, in the same order toggle uses.
        mutableState.setValue(AppConstants.copyWith(current, playing, 0, duration, 2));
        mediaPlayer.start();
        audioPlayer.handler.postDelayed(audioPlayer.progressTicker, 100L);
    }
}
