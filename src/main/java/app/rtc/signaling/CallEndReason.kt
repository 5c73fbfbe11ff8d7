package app.rtc.signaling

/** Why a call ended. */
enum class CallEndReason { TIMEOUT, BUSY, DECLINED, FAILED, ERROR, SELF_ENDED, NO_ANSWER }
