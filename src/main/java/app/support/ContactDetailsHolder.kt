package app.support

import app.contacts.ContactsManager
import app.contacts.ErrorState
import app.contacts.InboxApi
import app.contacts.deviceId
import app.contacts.identityKeys
import app.contacts.registerDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The room-key manager's registration step: puts this device's wrap key into a room (POST
 * /api/gk/register) and keeps it, with the pubkey id the server gives, on the room's entry.
 */
class ContactDetailsHolder(private val manager: ContactsManager, private val kind: Int) {
    /** Registers in [room] for [username] once (again for another account signed in here), then lets the manager provision the room key. */
    fun register(room: String, username: String) {
        val c = manager.card(room)
        c.registrant = username
        if (c.mentalEntry != null && c.contactId == username) return manager.initContact(room, username)
        // False once another account signed in here has asked for the room meanwhile: a late answer or failure is no longer its own.
        val stillHeld = { c.registrant == username }
        (manager.scopeOrListener as CoroutineScope).launch {
            try {
                val key = manager.identityKeys.identityFor("dw_gk_$username")
                val id = withContext(Dispatchers.IO) {
                    registerDevice(manager.apiOrDelegate as InboxApi, room, manager.deviceId, key.getPublicJwk())
                }
                if (!stillHeld()) return@launch
                c.backendUser = key
                c.mentalEntry = id
            } catch (e: Exception) {
                if (stillHeld()) c.stateFlow.value = ErrorState(e.message ?: "gk_register_failed")
                return@launch
            }
            manager.initContact(room, username)
        }
    }
}
