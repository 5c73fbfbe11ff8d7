package base

/** Where the app keeps its push token; PushTokenHolder's kind 22 and PushTokenPrefs keep it in preferences. */
interface TokenStore {
    fun saveToken(token: String)

    /** The token kept, or null when none was saved or since [clear]. */
    fun get(): String?

    fun clear()
}
