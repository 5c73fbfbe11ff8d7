package app.contacts

/** The signed-in state under the name the inbox commands read it by ([SignedIn.userId]). */
internal typealias LoggedIn = SignedIn
