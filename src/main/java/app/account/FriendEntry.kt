package app.account

/** A contact request as the contact list shows it: the asker's username and display name. */
typealias FriendEntry = Pair<String, String?>
