package app.chat.content

/** Finds the web link a message body points at, so the bubble treats it as a link rather than plain text. */
object MediaLinkParser {
    private val LINK = Regex("""https?://[^\s]+""", RegexOption.IGNORE_CASE)

    /** The first http(s) link in [text], or null when it holds none. */
    fun parse(text: String): String? = LINK.find(text)?.value
}
