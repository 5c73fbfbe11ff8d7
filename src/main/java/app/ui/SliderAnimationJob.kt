/*
 * Animates a slider offset over 160 ms to either the full range or zero, then reports through
 * onDone which end it settled at.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

class SliderAnimationJob(
    val offset: Animatable<Float, AnimationVector1D>,
    val onDone: (Boolean) -> Unit,
    val range: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Settle at the full range when dragged past its middle, otherwise at zero.
        val flag = range.intValue > 0 && offset.value >= range.intValue / 2f
        val target = if (flag) range.intValue.toFloat() else 0f
        offset.animateTo(target, tween(160))
        onDone(flag)
    }
}
