/*
 * Pairs a pubkey id with wrapped-key JSON; toString labels it Entry.
 */
package app.crypto

data class WrappedKey(val pubkeyId: String, val wrappedJson: String) {
    override fun toString(): String = "Entry(pubkeyId=$pubkeyId, wrappedJson=$wrappedJson)"
}
