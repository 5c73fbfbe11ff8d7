/*
 * Provides one-argument callbacks over a single MutableState, with the behaviour chosen by kind.
 * Kind 0 stores true and ignores its argument. Kind 26 is a read-only check of whether a message's
 * seq is in the Set held by state. Every other kind stores the argument itself. All kinds except
 * 26 return Unit.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import chat.model.ChatMessage2

/**
 * kind is fixed at construction. Values outside 0 to 28 take the else branch and behave like the
 * storing kinds. StateCollector uses kind 0 as its tap handler.
 */
class StateSetter(val kind: Int, val state: MutableState<Any?>) : Function1<Any?, Any?> {

    /**
     * The Any? return type lets kind 26 return a Boolean while the other kinds return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                // The argument is ignored, so the tap Offset from StateCollector still stores
                // true.
                state.value = true
                return Unit
            }
            1 -> {
                // Kinds 1 to 25, 27 and 28 store p1 unchanged, null included, replacing the
                // previous value.
                state.value = p1
                return Unit
            }
            2 -> {
                state.value = p1
                return Unit
            }
            3 -> {
                state.value = p1
                return Unit
            }
            4 -> {
                state.value = p1
                return Unit
            }
            5 -> {
                state.value = p1
                return Unit
            }
            6 -> {
                state.value = p1
                return Unit
            }
            7 -> {
                state.value = p1
                return Unit
            }
            8 -> {
                state.value = p1
                return Unit
            }
            9 -> {
                state.value = p1
                return Unit
            }
            10 -> {
                state.value = p1
                return Unit
            }
            11 -> {
                state.value = p1
                return Unit
            }
            12 -> {
                state.value = p1
                return Unit
            }
            13 -> {
                state.value = p1
                return Unit
            }
            14 -> {
                state.value = p1
                return Unit
            }
            15 -> {
                state.value = p1
                return Unit
            }
            16 -> {
                state.value = p1
                return Unit
            }
            17 -> {
                state.value = p1
                return Unit
            }
            18 -> {
                state.value = p1
                return Unit
            }
            19 -> {
                state.value = p1
                return Unit
            }
            20 -> {
                state.value = p1
                return Unit
            }
            21 -> {
                state.value = p1
                return Unit
            }
            22 -> {
                state.value = p1
                return Unit
            }
            23 -> {
                state.value = p1
                return Unit
            }
            24 -> {
                state.value = p1
                return Unit
            }
            25 -> {
                state.value = p1
                return Unit
            }
            26 -> {
                // This kind reads state and never writes it. The casts fail if state.value is not
                // a Set or p1 is not a ChatMessage2. A seq missing from the set gives false: for
                // example, a set of {3, 5} with seq 4 returns false.
                return (state.value as Set<*>).contains((p1 as ChatMessage2).seq)
            }
            27 -> {
                state.value = p1
                return Unit
            }
            28 -> {
                state.value = p1
                return Unit
            }
            else -> {
                state.value = p1
                return Unit
            }
        }
    }

}
