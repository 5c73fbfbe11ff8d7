package app.media3

/**
 * One ICE server as a WebRTC engine takes it.
 */
data class IceServer(val urls: List<String>, val username: String?, val credential: String?) {
    /**
     * Every field is printed, the credential included.
     */
    override fun toString(): String = "Server(urls=$urls, username=$username, credential=$credential)"
}
