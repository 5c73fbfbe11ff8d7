/*
 * Builds a disposable effect body in one of two modes, chosen by which public constructor is used.
 * Mode 0 runs syncChat once and returns a ChatEffectResult. Mode 1 registers a ResumeObserver on
 * the owner's lifecycle and removes it on dispose.
 */
package app.account

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.chat.ui2.syncChat
import app.contacts.DwGraph
import kotlin.jvm.internal.Ref

class DisposableEffectFactory private constructor(
    private val kind: Int,
    private val lifecycleOwner: LifecycleOwner,
    private val repository: DwGraph,
    private val listener: ChatListener,
    private val durationState: MutableState<Long>,
    private val stateA: MutableState<Any>,
    private val stateB: MutableState<Any>
) : (DisposableEffectScope) -> DisposableEffectResult {

    /**
     * Putting lifecycleOwner first selects mode 1. The next constructor takes the same types in a
     * different order and selects mode 0.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        repository: DwGraph,
        listener: ChatListener,
        durationState: MutableState<Long>,
        stateA: MutableState<Any>,
        stateB: MutableState<Any>
    ) : this(1, lifecycleOwner, repository, listener, durationState, stateA, stateB)

    constructor(
        durationState: MutableState<Long>,
        repository: DwGraph,
        listener: ChatListener,
        lifecycleOwner: LifecycleOwner,
        stateA: MutableState<Any>,
        stateB: MutableState<Any>
    ) : this(0, lifecycleOwner, repository, listener, durationState, stateA, stateB)

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = if (kind == 0) {
        // The duration is read before syncChat, so the result gets the value from when the effect
        // started even if syncChat changes durationState.
        val d = durationState.value
        syncChat(lifecycleOwner, repository, listener, stateA, durationState, stateB)
        ChatEffectResult(repository, d)
    } else {
        // Shared with the observer, which updates it on lifecycle changes
        val inBackground = Ref.BooleanRef()
        // Seeded from the current state: an owner that is only CREATED starts out in background,
        // while a STARTED or RESUMED one does not.
        inBackground.element = !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val obs = ResumeObserver(inBackground, repository, listener, lifecycleOwner, durationState, stateA, stateB)
        lifecycleOwner.lifecycle.addObserver(obs)
        object : DisposableEffectResult {
            override fun dispose() { lifecycleOwner.lifecycle.removeObserver(obs) }
        }
    }
}
