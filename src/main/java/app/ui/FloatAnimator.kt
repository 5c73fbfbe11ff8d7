/*
 * Suspend block that animates an Animatable to a fixed target with a 160 ms tween, and skips the
 * call when the value already equals the target.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class FloatAnimator(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val target: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (animatable.value != target) animatable.animateTo(target, tween(160))
    }
}
