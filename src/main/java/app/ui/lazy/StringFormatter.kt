package app.ui.lazy

import androidx.compose.runtime.MutableState

/** Shared helpers of the lowered state actions. */
object StringFormatter {
    /** Stores [value] + [step] into [state] (a counter state such as a reload key). */
    @JvmStatic
    fun advance(value: Number, step: Int, state: MutableState<Any?>) {
        state.value = value.toInt() + step
    }
}
