package app.contacts

import org.json.JSONObject

internal suspend fun AvatarApi.fetchAccountStatus(): AccountStatus {
    val builder = A.o_2(2)
    builder.M(config() + "/api/account")
    builder.s()
    val req = builder.l()
    val body = executeForBody(req)
    val obj = JSONObject(body)
    // Missing flags read as false, so absent fields deny both features.
    return AccountStatus(
        paid = obj.optBoolean("paid", false),
        canBroadcast = obj.optBoolean("can_broadcast", false),
    )
}
