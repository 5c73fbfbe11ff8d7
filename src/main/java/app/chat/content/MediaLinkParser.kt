package app.chat.content

/** Finds the web link a message body points at, so the bubble treats it as a link rather than plain text. */
object MediaLinkParser {
    private val LINK = Regex("""https?://[^\s]+""")

    /** The first http(s) link in [text] (a lower-case scheme, as the bubble's LinkedText links), or null when it holds none. */
    fun parse(text: String): String? = LINK.find(text)?.value
}
