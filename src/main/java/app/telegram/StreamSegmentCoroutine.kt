package app.telegram

import org.drinkless.tdlib.TdApi

/** Fetches one stream segment of the active group call and passes it, or an error code, to the engine. */
internal suspend fun GroupCallManager.streamSegment(segmentDuration: Long, streamId: Long) {
    // With no active call, the engine gets no reply at all.
    val callId = synchronized(lock) { activeCallId } ?: return
    // A duration of exactly 500 maps to scale 1, and any other value maps to 0.
    val scale = if (segmentDuration == 500L) 1 else 0
    val segResp = runCatching { client.invoke(TdApi.GetGroupCallStreamSegment(callId, streamId, scale, 0, null)) }.getOrNull()
    when (segResp) {
        is TdApi.Data -> (engine as GroupCallEngine).sendStreamPart(streamId, segResp.data, 0, System.currentTimeMillis())
        is TdApi.Error -> {
            // TIME_TOO_BIG and flood waits report code 0. Every other error reports -1, as does a
            // missing or unexpected reply.
            val code = when { segResp.message == "TIME_TOO_BIG" -> 0; segResp.message.contains("FLOOD_WAIT") -> 0; else -> -1 }
            (engine as GroupCallEngine).sendStreamPart(streamId, null, code, System.currentTimeMillis())
        }
        else -> (engine as GroupCallEngine).sendStreamPart(streamId, null, -1, System.currentTimeMillis())
    }
}
