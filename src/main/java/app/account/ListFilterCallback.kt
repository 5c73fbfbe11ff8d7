/*
 * Adds or removes a custom origin in the stored list, depending on caseId, then writes the result
 * to listState and saves it through the store. Built-in origins are never added or removed.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.collections.isBuiltInOrigin
import app.collections.mergeOrigins
import app.contacts.CallboxOriginStore

internal class ListFilterCallback(
    private val caseId: Int,
    private val callback: CallboxOriginStore,
    private val enabledState: MutableState<Boolean>,
    private val listState: MutableState<List<String>>
) : (String) -> kotlin.Unit {
    override fun invoke(url: String) {
        val enabled: Boolean = enabledState.value
        val stored: List<String> = listState.value
        // caseId 0 adds an origin, any other value removes one.
        if (caseId == 0) {
            // An add happens only when enabled, the trimmed text is not empty, it is not built-in
            // and it is not already present. Any other case leaves the list and store untouched.
            val label: List<String>? = if (enabled) {
                val originLabel: String = url.trim()
                if (originLabel.isNotEmpty() && !isBuiltInOrigin(originLabel)) {
                    val list: List<String> = mergeOrigins(stored, true).origins
                    val isSameUrl: Boolean = list.any { otherUrl ->
                        otherUrl.trim().trimEnd('/').equals(originLabel.trim().trimEnd('/'), ignoreCase = true)
                    }
                    if (isSameUrl) null else list + originLabel
                } else null
            } else null
            if (label != null) {
                listState.value = label
                callback.saveOrigins(label)
            }
        } else {
            // Removal always stores and saves the merged list, even when nothing matched or the
            // feature is disabled.
            var origins: List<String> = mergeOrigins(stored, enabled).origins
            if (enabled && !isBuiltInOrigin(url)) {
                origins = origins.filter { otherUrl ->
                    !otherUrl.trim().trimEnd('/').equals(url.trim().trimEnd('/'), ignoreCase = true)
                }
            }
            listState.value = origins
            callback.saveOrigins(origins)
        }
    }
}
