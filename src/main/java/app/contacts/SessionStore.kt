/*
 * Keeps the session in preferences, preferring an encrypted store and falling back to the plain
 * one. Property initializers and the init block run in declaration order. So the plaintext token
 * is moved across before deviceId is read, and a moved "device" value is reused instead of a new
 * one being made.
 */
package app.contacts

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

internal class SessionStore(context: Context) {
    val sessionPrefs = context.getSharedPreferences("dw_session", Context.MODE_PRIVATE)
    /**
     * Any exception here, including the two thrown below, makes this the same object as
     * sessionPrefs, and the migration in init is then skipped.
     */
    val encryptedPrefs: SharedPreferences = try {
        // Master key with the AES256_GCM scheme; plain prefs are used if this fails.
        val keyBuilder = A5.x_2(context)
        if (s.u_2.i(1) != 0) {
            throw IllegalArgumentException("Unsupported scheme: AES256_GCM")
        }
        if (keyBuilder.O != null) {
            throw IllegalArgumentException("KeyScheme set after setting a KeyGenParamSpec")
        }
        keyBuilder.M = 1
        o2.b_2.a(context, keyBuilder.e())
    } catch (e: Exception) {
        sessionPrefs
    }

    init {
        // Migrate existing plaintext session into encrypted storage.
        val secure = encryptedPrefs
        // Identity, not equality, tells whether the fallback was taken.
        if (secure !== sessionPrefs) {
            val token = sessionPrefs.getString("token", null)
            // The copy runs only once: a token already in the encrypted store is never
            // overwritten.
            if (token != null && !secure.contains("token")) {
                secure.edit()
                    .putString("token", token)
                    .also { ed ->
                        for (k in listOf("base", "username", "color", "display", "device")) {
                            sessionPrefs.getString(k, null)?.let { ed.putString(k, it) }
                        }
                        // -1 marks a missing uid, so a stored uid of -1 is not copied.
                        if (sessionPrefs.getLong("uid", -1L) != -1L) {
                            ed.putLong("uid", sessionPrefs.getLong("uid", -1L))
                        }
                    }
                    .apply()
                // Only the token is removed; the other copied keys stay in the plain store.
                sessionPrefs.edit().remove("token").apply()
            }
        }
    }

    /**
     * A random id is made and saved on first use, so later instances over the same store return
     * the same value.
     */
    val deviceId: String = encryptedPrefs.getString("device", null)
        ?: UUID.randomUUID().toString().also { encryptedPrefs.edit().putString("device", it).apply() }

    fun getToken(): String? {
        return encryptedPrefs.getString("token", null)
    }

    /** The stored token, empty when signed out. */
    fun token(): String = getToken().orEmpty()
}
