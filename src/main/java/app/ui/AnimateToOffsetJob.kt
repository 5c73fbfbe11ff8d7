/*
 * Snaps an animated float down by an offset, without animating, and clamps it to between 0 and the
 * current max.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState

private suspend fun animateToOffsetJob(anim: Animatable<Float, AnimationVector1D>, offset: Float, max: MutableIntState) {
    anim.snapTo((anim.value - offset).coerceIn(0f, max.intValue.toFloat()))
}
