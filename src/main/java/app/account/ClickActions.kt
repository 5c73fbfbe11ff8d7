package app.account

import androidx.compose.runtime.MutableState

/**
 * Click actions of the account screens, picked by [kind]. Kind 12 is "Sign in with Google"
 * (first: the hub, second: the Context, third: the Google error state); Google's sign-in service
 * is not part of this host, so it reports that instead.
 */
class ClickActions(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val error = third as MutableState<String?>
                error.value = "Google sign-in is not available on this device."
            }
        }
    }
}
