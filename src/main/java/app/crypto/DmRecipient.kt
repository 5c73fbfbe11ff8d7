package app.crypto

data class DmRecipient(val device: String, val publicJwk: String)
