package app.keystore

import app.store.MessageStore

/** The keys of room [chatId] kept in [store] under [storeKey], newest first; [rawKeys] is their live list. */
class DeviceKeys(val store: MessageStore, chatId: String) {
    val storeKey: String = "gk:$chatId"
    val rawKeys: ArrayList<ByteArray> = ArrayList(store.loadKeys(storeKey))
}
