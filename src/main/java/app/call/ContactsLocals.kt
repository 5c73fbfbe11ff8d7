package app.call

/** The scope a screen hands to its jobs, under the name the inbox commands take it by ([app.account.TopicResolver]). */
typealias ContactsLocals = app.contacts.ContactsLocals
