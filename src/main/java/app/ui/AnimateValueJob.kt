/*
 * Tweens an animated float to the number held in a state over 160 ms.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

private suspend fun animateValueJob(anim: Animatable<Float, AnimationVector1D>, value: MutableState<Number?>) {
    // The state must hold a value here, because a null throws before any animation starts.
    val v = value.value!!.toFloat()
    anim.animateTo(targetValue = v, animationSpec = tween(durationMillis = 160))
  }
