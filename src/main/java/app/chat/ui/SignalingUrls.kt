package app.chat.ui

import java.net.URLEncoder

/** The call socket's address on the own server: ws(s)://host/api/call/ws?call_id=…, with the caller's offer when it has one. */
object SignalingUrls {
    fun build(serverUrl: String, callId: String, offer: String?): String {
        val base = serverUrl.trimEnd('/').replaceFirst(Regex("^http"), "ws")
        val url = "$base/api/call/ws?call_id=" + URLEncoder.encode(callId, "UTF-8")
        return if (offer.isNullOrEmpty()) url else url + "&offer=" + URLEncoder.encode(offer, "UTF-8")
    }
}
