package app.account

import androidx.compose.runtime.MutableState

/** Raises or clears the busy flag a step shows while its request runs. */
fun MutableState<Boolean>.setBusy(busy: Boolean) {
    value = busy
}
