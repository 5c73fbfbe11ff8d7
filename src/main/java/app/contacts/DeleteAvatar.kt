/*
 * Sends an authenticated-config DELETE for the avatar and reports true once the call returns.
 */
package app.contacts

import okhttp3.Request
import okhttp3.internal.EMPTY_REQUEST

/** DELETE /api/avatar. */
internal suspend fun InboxApi.deleteAvatar(): Boolean {
    // The body is ignored; true is returned whenever executeForBody completes without throwing.
    val req = Request.Builder().url("${config()}/api/avatar").method("DELETE", EMPTY_REQUEST).build()
    executeForBody(req)
    return true
}
