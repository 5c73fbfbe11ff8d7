package app.account

import androidx.compose.runtime.DisposableEffectResult
import app.media3.AudioPlayer

/**
 * The dispose of a screen's shared [player] ([DisposableEffectHandle]): the player is released
 * when the screen leaves composition. [kind] is the effect's kind; each kind releases.
 */
class PlaybackMarker(private val player: AudioPlayer, val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
