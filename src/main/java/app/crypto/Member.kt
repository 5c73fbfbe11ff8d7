/*
 * Pairs a pubkey id with its public JWK.
 */
package app.crypto

data class Member(val pubkeyId: String, val publicJwk: String)
