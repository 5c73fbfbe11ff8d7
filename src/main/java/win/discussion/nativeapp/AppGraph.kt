package win.discussion.nativeapp

/** The hub under the name the list loaders use. */
typealias AppGraph = app.contacts.DwGraph
