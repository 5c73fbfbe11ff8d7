package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry

fun cannotBeSavedMessage(value: Any?): String {
    return "$value cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."
}

/**
 * Remembers the value produced by [init] and keeps it across recreation through the
 * current saveable state registry, keyed by the composite key hash of the call site.
 */
@Composable
fun rememberSaveable(
    vararg inputs: Any?,
    saver: m0.t_2 = E0.p_2.a,
    init: () -> Any?
): Any? {
    // The base-36 composite key hash stays the same for this call site across recreation, so it
    // finds its saved entry.
    val key = currentCompositeKeyHash.toString(36)
    val registry = LocalSaveableStateRegistry.current
    val holder = remember {
        // This runs only on first composition, so a saved value is consumed at most once.
        val restored = registry?.consumeRestored(key)?.let {
            @Suppress("UNCHECKED_CAST")
            (saver.N as (Any?) -> Any?).invoke(it)
        }
        // With no registry, or nothing restored, init() supplies the value.
        val finalValue = restored ?: init()
        E0.c_2(saver, registry, key, finalValue, inputs)
    }
    // The remembered value is only reused while the inputs stay the same.
    val value = (if (inputs.contentEquals(holder.P)) holder.O else null) ?: init()
    val update = remember(holder, saver, registry, key, value, inputs) {
        E0.b_2(holder, saver, registry, key, value, inputs)
    }
    @Suppress("UNCHECKED_CAST")
    SideEffect(update as () -> Unit)
    return value
}
