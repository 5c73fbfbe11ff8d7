/*
 * Serves as one of three call-screen callbacks, picked by kind. Kind 0 maps engine network states
 * onto the shared UI state under the owner's lock. Kind 1 registers a dispose hook that closes the
 * call. Any other kind switches the camera on or reports it unavailable.
 */
package app.telegram

import androidx.compose.runtime.DisposableEffectScope

internal class CallStateHandler(
    private val owner: GroupCallManager,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                // Engine network state: 0 while connected means reconnecting, 1 ends the joining phase or the reconnecting.
                val raw = arg as Int
                synchronized(owner.lock) {
                    // While joinStarted is false, every network state is dropped.
                    if (!owner.joinStarted) return@synchronized
                    when (raw) {
                        0 -> if (owner.uiState.value?.phase == CallState2.Connected) {
                            owner.uiState.value = owner.uiState.value?.copy(status = "Reconnecting…")
                        }
                        // This relies on the exact status text set in the 0 branch; changing one
                        // text without the other keeps reconnects from clearing.
                        1 -> if (owner.uiState.value?.phase == CallState2.Joining || owner.uiState.value?.status == "Reconnecting…") {
                            owner.uiState.value = owner.uiState.value?.copy(
                                phase = CallState2.Connected,
                                status = null
                            )
                        }
                    }
                }
                Unit
            }
            1 -> {
                (arg as DisposableEffectScope).onDispose { owner.onCloseClicked() }
            }
            else -> {
                // Every kind besides 0 and 1 lands here, so arg must be a Boolean.
                if (arg as Boolean) {
                    owner.toggleCamera()
                } else {
                    owner.cameraUnavailable()
                }
                Unit
            }
        }
    }
}
