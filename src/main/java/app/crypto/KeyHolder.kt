package app.crypto

import app.contacts.RoomManager
import app.contacts.backend
import app.store.MessageStore

/** Keeps the software franking key ([SavedSigKeySource]) under "@sig" in the key store of the room-key manager [state]. */
class KeyHolder(val state: RoomManager) {
    fun storeSignature(alias: String, value: String) = (state.backend as MessageStore).put("@sig", value.toByteArray(Charsets.UTF_8))
}
