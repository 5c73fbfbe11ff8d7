/*
 * Callback whose kind selects how an incoming value is written into two shared MutableStates. It
 * covers a step counter, text edits, flags and an image zoom. Values arrive untyped and each
 * branch casts them, so the caller must pass the type that branch expects or a ClassCastException
 * follows.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

class StateUpdater(
    private val state: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val step = value as Int
                state.value = step
                // Only step 3 bumps the counter in secondaryState, for example from 2 to 3; other
                // steps just store the step.
                if (step == 3) secondaryState.value = (secondaryState.value as Int) + 1
            }
            1 -> {
                state.value = value as String
                secondaryState.value = true
            }
            2 -> {
                state.value = value as String
                secondaryState.value = null
            }
            3 -> {
                // Applies the zoom scale and pan offset to the layer
                val layer = value as GraphicsLayerScope
                // Here state must hold a Float scale, applied equally to both axes, and
                // secondaryState must hold an Offset.
                layer.scaleX = state.value as Float
                layer.scaleY = state.value as Float
                layer.translationX = (secondaryState.value as Offset).x
                layer.translationY = (secondaryState.value as Offset).y
            }
            4 -> {
                // Toggles zoom between 1x and 2.5x and resets the pan offset
                if ((state.value as Float) > 1f) {
                    // Any scale above 1 counts as zoomed, for example 1.2, and drops back to 1.
                    state.value = 1f
                    secondaryState.value = Offset.Zero
                } else {
                    state.value = 2.5f
                    secondaryState.value = Offset.Zero
                }
            }
            5 -> {
                val text = value as String
                state.value = text
                // Blank text such as spaces clears the flag, while non-blank text leaves it
                // unchanged.
                if (text.isBlank()) secondaryState.value = false
            }
            6 -> {
                val text = value as String
                state.value = text
                if (text.isBlank()) secondaryState.value = false
            }
            7 -> {
                state.value = value
                secondaryState.value = true
            }
            8 -> {
                val confirmed = value as Boolean
                state.value = null
                // The pending value is always cleared, and the counter advances only when
                // confirmed is true.
                if (confirmed) secondaryState.value = (secondaryState.value as Int) + 1
            }
            9 -> {
                state.value = value
                secondaryState.value = true
            }
            10 -> {
                state.value = value
                secondaryState.value = true
            }
            else -> {
                // Kinds 7, 9 and 10 set the flag true, while any unlisted kind stores the value
                // and sets it false.
                state.value = value
                secondaryState.value = false
            }
        }
    }
}
