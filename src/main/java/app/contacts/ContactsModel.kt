package app.contacts

/** The contacts list's model as the folder list builders hand it to each row; no row reads it. */
class ContactsModel
