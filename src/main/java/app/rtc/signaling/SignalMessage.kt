package app.rtc.signaling

/** One message of the call socket (offer, answer, ICE candidate). */
internal abstract class SignalMessage
