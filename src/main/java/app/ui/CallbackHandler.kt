/*
 * Passes one result value to onResult and sets an error flag, with caseIndex choosing how the
 * value is cast and handled.
 */
package app.ui

import androidx.compose.runtime.MutableState
import android.net.Uri
import app.chat2.appendMedia

class CallbackHandler(val onResult: (Any?) -> Unit, val errorState: MutableState<Boolean>, val caseIndex: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            in 3..4 -> {
                // An empty list is dropped, and the flag is left unchanged.
                val uris = p1 as List<*>
                if (uris.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST") appendMedia(onResult, errorState as MutableState<List<Uri>>, uris as List<Uri>)
                }
            }
            // True sets the flag, and false sends a camera-needed message to onResult instead.
            1 -> if (p1 as Boolean) errorState.value = true else onResult("ChatterBox needs the camera to take a photo.")
            2 -> {
                val b = p1 as String
                errorState.value = false
                onResult(b)
            }
            5 -> {
                errorState.value = p1 != null
                onResult(p1)
            }
            0 -> {
                // For example, " ab " becomes "ab", while an all-blank value clears the flag but
                // calls nothing.
                val uid = (p1 as String).trim()
                errorState.value = false
                if (!uid.isBlank()) onResult(uid)
            }
            else -> {
                errorState.value = false
                onResult(p1)
            }
        }
    }
}
