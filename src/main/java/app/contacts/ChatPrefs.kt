package app.contacts

import android.content.Context

internal class ChatPrefs(context: Context) {
    val prefs = context.getSharedPreferences("dw_chat", Context.MODE_PRIVATE)
    fun isDirectRoom(room: String): Boolean = prefs.getBoolean("direct:$room", false)
    /**
     * Returns an empty set, never null, when the key is absent.
     */
    fun getHiddenRooms(): Set<String> = prefs.getStringSet("hiddenRooms", emptySet()) ?: emptySet()
}
