/*
 * A ResponseResult holding a key and its expiry in milliseconds.
 */
package app.media3

data class ExpiringKey(val key: String, val expiresAtMs: Long) : ResponseResult() {
    override fun toString(): String = "Ok(key=$key, expiresAtMs=$expiresAtMs)"
}
