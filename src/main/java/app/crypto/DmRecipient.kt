/*
 * Pairs a device string with its public JWK under alias getters.
 */
package app.crypto

data class DmRecipient(val device: String, val publicJwk: String) {
    val deviceId: String get() = device
    val publicKey: String get() = publicJwk
}
