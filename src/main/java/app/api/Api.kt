package app.api

import app.auth.Session
import app.net.Transport
import app.rtc.signaling.CallStarter
import app.rtc.signaling.IceConfigFetcher
import app.rtc.signaling.StartResult
import app.rtc.signaling.VideoQualityFetcher

/** The own server's call endpoints for one call: start, ICE config, the user's video quality. */
class Api(@JvmField val baseUrl: String, @JvmField val transport: Transport) {
    /** POST /api/call/start to [peer]. */
    internal suspend fun createCall(peer: String, video: Boolean, session: Session): StartResult =
        CallStarter(transport.client, baseUrl, session.value).start(peer, video)

    /** GET /api/call/ice: the body, or null on failure. */
    suspend fun fetchIceConfig(): String? = IceConfigFetcher(transport.client, baseUrl).fetch()

    /** The signed-in user's "video_quality" (sd, hd, fhd), or null. */
    suspend fun fetchVideoQuality(session: Session): String? =
        VideoQualityFetcher(transport.client, baseUrl, session.value).fetch()
}
