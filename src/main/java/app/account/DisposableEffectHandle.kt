/*
 * Returns a PlaybackMarker for the player, passing 0 when kind is 0 and 1 for any other kind. For
 * example, kind 5 yields marker 1.
 */
package app.account

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.media3.AudioPlayer

class DisposableEffectHandle(
    private val viewModel: AudioPlayer,
    private val kind: Int
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = if (kind == 0) {
        PlaybackMarker(viewModel, 0)
    } else {
        PlaybackMarker(viewModel, 1)
    }
}
