package app.crypto

/** A device's signing key: signs a post's canonical text; [device] and public [jwk] name it to the server. */
interface KnownCerts {
    val device: String
    val jwk: String
    fun sign(text: String): String
}
