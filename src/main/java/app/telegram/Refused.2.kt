package app.telegram

/**
 * InboxApi outcome carrying why the request was turned down.
 */
internal data class Refused(val why: String) : InboxApi
