package app.rtc.signaling

/** Result of POST /api/call/start: [OkResult] or [ErrorResult]. */
internal abstract class StartResult
