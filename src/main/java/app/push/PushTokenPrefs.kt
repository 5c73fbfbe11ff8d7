package app.push

import android.content.Context
import android.content.SharedPreferences
import base.TokenStore

/**
 * The push token in the preferences "dw_push" ("fcm_token"): the role PushTokenHolder plays as its
 * kind 22, whose file stays out of the build (it is merged with library roles; see the README).
 */
class PushTokenPrefs(context: Context) : TokenStore {
    // Mode 0 is MODE_PRIVATE, so only this app can read the stored token.
    private val prefs: SharedPreferences = context.getSharedPreferences("dw_push", 0)

    override fun saveToken(token: String) {
        prefs.edit().putString("fcm_token", token).apply()
    }

    override fun get(): String? = prefs.getString("fcm_token", null)

    override fun clear() {
        prefs.edit().remove("fcm_token").apply()
    }
}
