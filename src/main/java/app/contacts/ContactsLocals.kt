package app.contacts

import kotlinx.coroutines.CoroutineScope

/** The scope a screen hands to its click actions, which launch their requests in it. */
typealias ContactsLocals = CoroutineScope
