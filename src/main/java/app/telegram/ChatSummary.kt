package app.telegram

/**
 * All three accessors return strings, the id included.
 */
interface ChatSummary {

    val id: String

    val description: String?

    val title: String

}
