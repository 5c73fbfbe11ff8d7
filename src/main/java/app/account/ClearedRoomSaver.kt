package app.account

import androidx.compose.runtime.MutableState
import app.contacts.ChatPrefs
import app.contacts.DwGraph
import app.history.StringAction

internal class ClearedRoomSaver(
    private val prefs: ChatPrefs,
    private val room: RoomRequest,
    private val notify: Boolean,
    private val store: DwGraph,
    private val latest: MutableState<Long?>,
) : Function1<Long, Unit> {
    // The account that cleared, taken when the saver is made: the cut stays its own if it signs out before the load ends.
    private val user = store.currentUser().username

    override fun invoke(id: Long) {
        val key = "cleared:" + user + ":" + room.name
        val p = prefs.prefs
        // Only raise the saved id. An equal or lower id keeps the old value, and 0 counts as
        // nothing saved.
        if (id > p.getLong(key, 0L)) {
            p.edit().putLong(key, id).apply()
        }
        // Refresh only when notify is off.
        if (!notify) {
            store.refresher.submit(StringAction(room.name, 0))
        }
        // Takes the saved id: a late clear's lower one leaves a later clear's cut in place.
        latest.value = p.getLong(key, 0L)
    }
}
