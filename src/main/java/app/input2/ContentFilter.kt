package app.input2

/** A content filter's answer: [allowed], or refused for [reason] ("profanity", "url"). */
data class FilterVerdict(val allowed: Boolean, val reason: String?)

/**
 * What the sealed send filters out before sealing (SealedChatRepository.sendMessage): invisible
 * characters are stripped ([MATCH]); swear words ([PROFANITY]) and links to [BLOCKED_DOMAINS],
 * with a scheme ([LINKS]) or bare ([BARE_DOMAINS]), refuse the message.
 */
object ContentFilter {
    val MATCH = Regex("[\\u00AD\\u200B-\\u200F\\u2060\\uFEFF]")

    val PROFANITY = Regex("fuck(?:ing|er|ed)?|shit|cunt|motherfucker")

    val LINKS = Regex("[a-z][a-z0-9+.-]*://\\S+")

    /** Link shorteners, which hide where a link goes. */
    val BLOCKED_DOMAINS = listOf("bit.ly", "tinyurl.com", "goo.gl", "t.co")

    val BARE_DOMAINS = Regex(BLOCKED_DOMAINS.joinToString("|") { Regex.escape(it) })
}
