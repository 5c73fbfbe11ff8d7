package app.contacts

import android.content.Context
import app.ui.ThemeMode

internal class ChatPrefs(context: Context) {
    val prefs = context.getSharedPreferences("dw_chat", Context.MODE_PRIVATE)
    fun isDirectRoom(room: String): Boolean = prefs.getBoolean("direct:$room", false)

    /** Marks [room] as the DM with [username], which [isDirectRoom] then tells. */
    fun recordDm(room: String, username: String) = prefs.edit().putBoolean("direct:$room", true).apply()
    /**
     * Returns an empty set, never null, when the key is absent.
     */
    fun getHiddenRooms(user: String): Set<String> = prefs.getStringSet("hiddenRooms:$user", emptySet()) ?: emptySet()

    /** Adds [room] to the rooms [user]'s chat list leaves out (left and removed). */
    fun hideRoom(room: String, user: String) = prefs.edit().putStringSet("hiddenRooms:$user", getHiddenRooms(user) + room).apply()

    /** The theme picked in the settings screen; SYSTEM until one is picked. */
    fun getTheme(): ThemeMode =
        ThemeMode.entries.firstOrNull { it.name == prefs.getString("theme", null) } ?: ThemeMode.SYSTEM

    fun setTheme(mode: ThemeMode) = prefs.edit().putString("theme", mode.name).apply()
}
