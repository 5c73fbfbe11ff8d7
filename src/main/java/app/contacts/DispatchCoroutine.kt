/*
 * Wraps one suspend call as a no-argument suspend function, with target cast to whatever type kind
 * requires.
 */
package app.contacts

import app.chat2.ChannelGroups

// Runs one of several single-call refreshes, chosen by kind.
class DispatchCoroutine(@JvmField val target: Any, @JvmField val kind: Int) : suspend () -> Any? {
    /**
     * Kinds 1 and 3 both load contacts, and 2 and 4 both fetch the feed; any other value,
     * negatives included, casts target to ChannelGroups.
     */
    override suspend fun invoke(): Any? = when (kind) {
        0 -> (target as InboxContext).inbox.loadChatList()
        1 -> (target as InboxContext).inbox.getContacts()
        2 -> (target as InboxContext).feed.fetch()
        3 -> (target as InboxContext).inbox.getContacts()
        4 -> (target as InboxContext).feed.fetch()
        else -> (target as ChannelGroups).groups.fetch()
    }
}
