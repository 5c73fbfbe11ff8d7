package app.repository

import chat.model.ContactEntry
import chat.model.ContactHome

/** The own server's rooms as the contact pickers read them. */
interface Repository {
    suspend fun loadRooms(): ContactHome

    suspend fun loadContacts(): List<ContactEntry> = loadRooms().contacts

    suspend fun fetch(): ContactHome = loadRooms()
}
