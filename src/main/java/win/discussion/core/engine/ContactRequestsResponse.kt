/*
 * Serializable wrapper around a request list that decodes as empty when absent.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class ContactRequestsResponse(
    val requests: List<ContactRequest> = emptyList(),
)
