package app.contacts

import app.crypto.KnownCerts

/** The franking key a sealed post is signed with; [device] and [jwk] are what /api/sigkey registers. */
class SendCallback(val signer: KnownCerts) {
    val device: String get() = signer.device
    val jwk: String get() = signer.jwk
}
