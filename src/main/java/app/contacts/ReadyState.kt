/*
 * Entry state holding a secret key spec and its raw bytes, with hand-written equality, hashing and
 * a string form.
 */
package app.contacts

import javax.crypto.spec.SecretKeySpec

class ReadyState(val key: SecretKeySpec, val rawKey: ByteArray) : EntryState {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadyState) return false
        if (key != other.key) return false
        // the key bytes compare by reference
        if (rawKey != other.rawKey) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Hashes the array contents, so equal bytes in separate arrays give the same hash.
        result = 31 * result + rawKey.contentHashCode()
        return result
    }

    override fun toString(): String {
        // Prints every byte of rawKey.
        return "Ready(key=$key, rawKey=${rawKey.contentToString()})"
    }
}
