package app.contacts

/** What a link or a list row asks the home to do: [OpenRoom], [AddContact]. */
interface InboxCommand
