package app.media3;

/**
 * Playback states held in AudioPlayer snapshots and checked by toggle.
 */
public enum PlayerState {
    IDLE,
    PREPARING,
    PLAYING,
    PAUSED,
    ENDED,
    FAILED;

    PlayerState() {
    }
}
