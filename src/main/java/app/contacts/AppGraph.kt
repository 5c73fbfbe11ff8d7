package app.contacts

/** The hub under the name the account and settings screens use. */
typealias AppGraph = DwGraph

/** The hub under the name the sign-in and inbox jobs use. */
typealias InboxContext = DwGraph
