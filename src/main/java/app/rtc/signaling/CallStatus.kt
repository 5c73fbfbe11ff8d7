package app.rtc.signaling

/** Phase of a 1:1 call on the own server: set up, exchanging SDP, ringing the callee, connected, over. */
enum class CallStatus { CONNECTING, EXCHANGING, CALLING, ACTIVE, ENDED }
