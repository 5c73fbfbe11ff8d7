/*
 * Writes each value it is called with into one shared state, choosing by kind whether to replace
 * it or append text.
 */
package app.account

import androidx.compose.runtime.MutableState

class StateUpdater(
        private val kind: Int,
        private val state: MutableState<Any?>,
    ) : (Any?) -> Unit {
        override fun invoke(it: Any?) {
            when (kind) {
                0 -> state.value = it as String
                1 -> state.value = it as String
                2 -> state.value = it as String
                3 -> state.value = it as (Any?, Any?) -> Unit
                // Appending needs the current value to already be a String; any cast here throws
                // on a mismatched value.
                4 -> state.value = (state.value as String) + (it as String)
                else -> state.value = it as String
            }
        }
    }
