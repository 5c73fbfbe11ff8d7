package app.store

import android.content.SharedPreferences
import java.util.Base64

/** Byte values kept in [prefs] under string keys: a room's keys (`gk:<room>`) and the software franking key (`@sig`). */
class MessageStore(private val prefs: SharedPreferences) {
    fun loadMessages(key: String): Result<ByteArray> =
        runCatching { Base64.getDecoder().decode(prefs.getString(key, null) ?: throw NoSuchElementException(key)) }

    fun put(key: String, value: ByteArray) = prefs.edit().putString(key, Base64.getEncoder().encodeToString(value)).apply()

    /** The keys kept under [key], newest first. */
    fun loadKeys(key: String): List<ByteArray> =
        prefs.getString(key, null)?.split(',')?.filter { it.isNotEmpty() }?.map { Base64.getDecoder().decode(it) } ?: emptyList()

    fun putKeys(key: String, keys: List<ByteArray>) =
        prefs.edit().putString(key, keys.joinToString(",") { Base64.getEncoder().encodeToString(it) }).apply()
}
