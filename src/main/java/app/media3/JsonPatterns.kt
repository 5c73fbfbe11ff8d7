/*
 * Regexes pulling a quoted key and signed, optionally quoted dur from JSON.
 */
package app.media3

import java.util.regex.Pattern

object JsonPatterns {
    val keyRegex: Pattern = Pattern.compile("\"key\"\\s*:\\s*\"([A-Za-z0-9_.-]{1,249})\"")

    val durRegex: Pattern = Pattern.compile("\"dur\"\\s*:\\s*\"?(-?\\d{1,6})\"?")
}
