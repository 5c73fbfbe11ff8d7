/*
 * Reads the account endpoint and turns its JSON body into the paid and broadcast flags of an
 * AccountStatus.
 */
package app.contacts

import org.json.JSONObject
import okhttp3.Request

internal suspend fun AvatarApi.fetchAccountStatus(): AccountStatus {
    val builder = Request.Builder()
    builder.url(config() + "/api/account")
    builder.get()
    val req = builder.build()
    val body = executeForBody(req)
    val obj = JSONObject(body)
    // A missing key reads as false, so a body of {} gives both flags false.
    return AccountStatus(
        paid = obj.optBoolean("paid", false),
        canBroadcast = obj.optBoolean("can_broadcast", false),
    )
}
