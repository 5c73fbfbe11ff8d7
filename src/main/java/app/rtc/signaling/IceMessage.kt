package app.rtc.signaling

/** ICE candidate message; `candidateJson` carries the candidate as JSON. */
internal data class IceMessage(val candidateJson: String) : SignalMessage() {
    /**
     * Printed as "Ice", not the class name.
     */
    override fun toString(): String = "Ice(candidateJson=$candidateJson)"
}
