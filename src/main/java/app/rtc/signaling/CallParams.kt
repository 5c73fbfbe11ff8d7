package app.rtc.signaling

/** Which side of the call this device is: the caller creates it on the server, the callee joins it. */
enum class CallParams { CALLER, CALLEE }
