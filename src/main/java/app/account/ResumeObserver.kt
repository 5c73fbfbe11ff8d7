/*
 * Refreshes call state through updateCallState on lifecycle changes, matching events by enum
 * ordinal. ON_STOP (ordinal 4) refreshes and arms the shared flag, and the next ON_START (ordinal
 * 1) refreshes once and disarms it.
 */
package app.account

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.chat.ui2.updateCallState
import app.contacts.DwGraph
import kotlin.jvm.internal.Ref

class ResumeObserver(
    private val firstResume: Ref.BooleanRef,
    private val store: DwGraph,
    private val callback: GroupPickerState,
    private val owner: LifecycleOwner,
    private val stateA: MutableState<Boolean>,
    private val stateB: MutableState<Long>,
    private val stateC: MutableState<Int>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val ev = event
        // Refresh when stopped, and once more on the next start after a stop
        when (ev.ordinal) {
            4 -> {
                firstResume.element = true
                updateCallState(owner, store, callback, stateA, stateB, stateC)
            }
            1 -> {
                // The flag starts as the caller set it, so a start with no earlier stop does not
                // refresh unless the caller armed the Ref first.
                if (firstResume.element) {
                    firstResume.element = false
                    updateCallState(owner, store, callback, stateA, stateB, stateC)
                }
            }
        }
    }
}
