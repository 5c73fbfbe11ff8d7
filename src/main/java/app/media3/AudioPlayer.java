/*
 * Wraps one Android MediaPlayer and publishes its status, path, position and duration as
 * AppConstants snapshots in a MutableStateFlow. load resets the player, publishes a fresh snapshot
 * for the file and prepares it asynchronously. PreparedListener, CompletionListener and
 * ErrorListener then move the snapshot to PLAYING, ENDED or FAILED. The progressTicker runnable is
 * posted on a main-looper Handler 100 ms after playback starts or resumes. It is removed on pause,
 * reload, completion, error and release. toggle flips between PLAYING and PAUSED.
 */
package app.media3;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.chat.ui.a7;

public final class AudioPlayer {
    /**
     * Assigned from state in the constructor, so collectors of either field see the same
     * snapshots.
     */
    public final kotlinx.coroutines.flow.MutableStateFlow<AppConstants> stateFlow;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MediaPlayer player = new MediaPlayer();
    public final kotlinx.coroutines.flow.MutableStateFlow<AppConstants> state = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(new AppConstants(null, 15));
    public final D.c_2 progressTicker = new D.c_2(this, 15);
    /** The taps that asked for a file to play (PlaybackControls, also a resume; a voice card's Play), counted so that only the last one plays. */
    public int taps;

    public AudioPlayer() {
        this.player.setOnCompletionListener(new CompletionListener(this));
        this.player.setOnErrorListener(new ErrorListener(this));
        this.stateFlow = this.state;
    }

    public final void load(File file) {
        // Drops any progressTicker run still pending from the previous track.
        this.handler.removeCallbacks(this.progressTicker);
        MediaPlayer mediaPlayer = this.player;
        // reset puts the MediaPlayer back in its idle state, so setDataSource may be called again
        // whatever track was loaded before.
        mediaPlayer.reset();
        AppConstants appConstants = new AppConstants(file.getAbsolutePath(), 12);
        kotlinx.coroutines.flow.MutableStateFlow mutableState = this.state;
        // The new path is published before preparing, so observers see the requested file even
        // when setDataSource fails below.
        mutableState.setValue(appConstants);
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            // prepareAsync returns at once. Playback starts later in PreparedListener, or
            // ErrorListener marks the snapshot FAILED.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A synchronous failure, such as an IOException from setDataSource, keeps the
            // published path and marks it FAILED.
            AppConstants failed = AppConstants.copyWith((AppConstants) mutableState.getValue(), PlayerState.FAILED, 0, 0, 14);
            mutableState.setValue(failed);
        }
    }

    public final void release() {
        this.handler.removeCallbacks(this.progressTicker);
        // Exceptions from release are ignored, so the state below is reset in every case.
        try {
            this.player.release();
        } catch (Exception e) {
        }
        // After release the snapshot goes back to one with no path.
        AppConstants appConstants = new AppConstants(null, 15);
        kotlinx.coroutines.flow.MutableStateFlow mutableState = this.state;
        mutableState.setValue(appConstants);
    }

    public final void play(File file) {
        // Loading is enough to play, since onPrepared starts playback once preparation is done.
        load(file);
    }

    public final void play(String path) {
        load(new File(path));
    }

    /**
     * Pauses while playing; resumes when paused, and plays again from the start once ended.
     */
    public final void toggle() {
        // The current snapshot decides the action. IDLE, PREPARING and FAILED match neither
        // branch, so toggle does nothing in those states.
        AppConstants current = this.state.getValue();
        if (current.status == PlayerState.PLAYING) {
            this.handler.removeCallbacks(this.progressTicker);
            this.player.pause();
            // The paused snapshot records the position read at the moment of pausing.
            this.state.setValue(AppConstants.copyWith(current, PlayerState.PAUSED, getPosition(), 0, 10));
        } else if (current.status == PlayerState.PAUSED || current.status == PlayerState.ENDED) {
            if (current.status == PlayerState.ENDED) {
                // After completion the player sits at the end of the track, so it is rewound to 0
                // before start.
                this.player.seekTo(0);
            }
            // PLAYING is published before start, and the ticker is posted again because both pause
            // and completion removed it.
            this.state.setValue(AppConstants.copyWith(current, PlayerState.PLAYING, 0, 0, 14));
            this.player.start();
            this.handler.postDelayed(this.progressTicker, 100L);
        }
    }

    public final int getPosition() {
        try {
            // The raw position is passed to a7.c with 0 and the stored duration. If
            // getCurrentPosition throws, for example on a released player, the last published
            // position is returned instead.
            return a7.c(this.player.getCurrentPosition(), 0, ((AppConstants) this.state.getValue()).duration);
        } catch (Exception e) {
            return ((AppConstants) this.state.getValue()).position;
        }
    }
}
