/*
 * Body for a DisposableEffect that builds a ResumeObserver from the context, the state and a kind
 * selector. It attaches the observer to the owner's lifecycle and detaches that same instance when
 * the effect is disposed.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

/** Registers a lifecycle observer while the effect is active and removes it on dispose. */
class LifecycleObserverEffect(
    private val owner: LifecycleOwner,
    private val context: Context,
    private val state: MutableState<Boolean>,
    private val kind: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Kinds 0 and 1 pass through unchanged, and any other kind maps to 2.
        val observer = when (kind) {
            0 -> ResumeObserver(context, 0, state)
            1 -> ResumeObserver(context, 1, state)
            else -> ResumeObserver(context, 2, state)
        }
        owner.lifecycle.addObserver(observer)
        return scope.onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
