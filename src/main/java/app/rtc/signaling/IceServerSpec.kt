package app.rtc.signaling

/** A parsed ICE server entry. */
data class IceServerSpec(
    val username: String?,
    val credential: String?,
    val urls: List<String>,
) {
    // Hashed and printed in the order urls, username, credential.
    override fun hashCode(): Int {
        // A null username or credential adds 0. The three fields are the ones equals compares, so
        // equal specs hash alike.
        val result = urls.hashCode() * 31
        val withUsername = (result + (username?.hashCode() ?: 0)) * 31
        return withUsername + (credential?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "IceServerSpec(urls=$urls, username=$username, credential=$credential)"
}
