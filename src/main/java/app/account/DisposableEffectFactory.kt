/*
 * Builds a disposable effect body in one of two modes, chosen by which public constructor is used.
 * Mode 0 runs updateCallState once and disposes of nothing. Mode 1 registers a ResumeObserver on
 * the owner's lifecycle and removes it on dispose.
 */
package app.account

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.chat.ui2.updateCallState
import app.contacts.DwGraph
import kotlin.jvm.internal.Ref

class DisposableEffectFactory private constructor(
    private val kind: Int,
    private val lifecycleOwner: LifecycleOwner,
    private val repository: DwGraph,
    private val listener: GroupPickerState,
    private val chatIdState: MutableState<Long>,
    private val flagState: MutableState<Boolean>,
    private val countState: MutableState<Int>
) : (DisposableEffectScope) -> DisposableEffectResult {

    /**
     * Putting lifecycleOwner first selects mode 1. The next constructor takes the same types in a
     * different order and selects mode 0.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        repository: DwGraph,
        listener: GroupPickerState,
        chatIdState: MutableState<Long>,
        flagState: MutableState<Boolean>,
        countState: MutableState<Int>
    ) : this(1, lifecycleOwner, repository, listener, chatIdState, flagState, countState)

    constructor(
        chatIdState: MutableState<Long>,
        repository: DwGraph,
        listener: GroupPickerState,
        lifecycleOwner: LifecycleOwner,
        flagState: MutableState<Boolean>,
        countState: MutableState<Int>
    ) : this(0, lifecycleOwner, repository, listener, chatIdState, flagState, countState)

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = if (kind == 0) {
        updateCallState(lifecycleOwner, repository, listener, flagState, chatIdState, countState)
        object : DisposableEffectResult {
            override fun dispose() {}
        }
    } else {
        // Shared with the observer, which updates it on lifecycle changes
        val inBackground = Ref.BooleanRef()
        // Seeded from the current state: an owner that is only CREATED starts out in background,
        // while a STARTED or RESUMED one does not.
        inBackground.element = !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val obs = ResumeObserver(inBackground, repository, listener, lifecycleOwner, flagState, chatIdState, countState)
        lifecycleOwner.lifecycle.addObserver(obs)
        object : DisposableEffectResult {
            override fun dispose() { lifecycleOwner.lifecycle.removeObserver(obs) }
        }
    }
}
