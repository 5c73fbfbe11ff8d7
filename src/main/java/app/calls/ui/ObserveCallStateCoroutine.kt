package app.calls.ui

import win.discussion.feature.calls.CallService

/**
 * Collects the call's UI state into a [CallEffectHandler].
 */
suspend fun observeCallState(call: Call, service: CallService) {
    // This suspends until the flow completes or the coroutine is cancelled. One handler instance
    // receives every state.
    call.uiStateView.collect(CallEffectHandler(service))
}
