/*
 * Walks a JSON text held as a String in source, moving the shared position cursor forward as each
 * method consumes characters. expectChar, peekChar and skipWhitespace are the basic steps.
 * readString decodes one quoted string with its escapes, and skipGroup and skipValue step past a
 * value without building it. readObject collects an object whose values are all strings into an
 * insertion-ordered map. Each method starts at the current position and leaves it just after what
 * it consumed, so calls must follow the text in order; malformed input throws
 * IllegalArgumentException, while readObject returns null for some shapes it does not accept.
 */
package app.json

/**
 * Reads flat JSON from the string [source], [position] being the next char (the library roles R8
 * merged into this class stand apart in [JsonTreeReader]).
 */
public class JsonReader {
    public val kind: Int
    public var position: Int = 0
    /**
     * Every method casts this to String, so it must hold the text being read.
     */
    public var source: Any? = null
    public constructor(jsonSource: String) {
        kind = 5
        source = jsonSource
    }
    /**
     * Chooses by the char at position itself, without skipping leading whitespace first.
     */
    public fun skipValue() {
        val ch = peekChar()
        if (ch != '"') {
            if (ch != '[') {
                if (ch != '{') {
                    // Bare tokens such as numbers, true or null run up to the next ',', '}' or ']'
                    // or the end of input, so trailing spaces are consumed too: in "12 ," the scan
                    // covers "12 " and stops on ','.
                    val start = position
                    while ((position < (source as String).length) && (((source as String)[position] != ',') && (((source as String)[position] != '}') && ((source as String)[position] != ']')))) {
                        position = position + 1
                    }
                    // An empty token, as when position already sits on ',', means no value was
                    // there.
                    if (position > start) {
                        return
                    }
                    throw IllegalArgumentException("expected a value at ".plus(start))
                }
                skipGroup('{', '}')
                return
            }
            skipGroup('[', ']')
            return
        }
        readString()
    }
    /**
     * Counts only the given open and close chars, treating the other bracket kind as plain text;
     * strings go through readString so brackets inside them are not counted. For "[1,[2]]" depth
     * goes 1, 2, 1, 0.
     */
    public fun skipGroup(open: Char, close: Char) {
        expectChar(open)
        var depth = 1
        while ((position < (source as String).length) && (depth != 0)) {
            val ch = (source as String)[position]
            if (ch == '"') {
                readString()
            } else if (ch == open) {
                depth += 1
                position = position + 1
            } else if (ch == close) {
                depth -= 1
                position = position + 1
            } else {
                position = position + 1
            }
        }
        // Depth 0 leaves position just past the matching close; running out of input first throws.
        if (depth == 0) {
            return
        }
        throw IllegalArgumentException("unterminated ".plus(open).plus('…').plus(close).plus(" group"))
    }
    public fun peekChar(): Char {
        if (position < (source as String).length) {
            return (source as String)[position]
        }
        throw IllegalArgumentException("unexpected end of input")
    }

    /**
     * Position must be on the opening quote; returns the decoded content and leaves position after
     * the closing quote.
     */
    public fun readString(): String {
        expectChar('"')
        val builder = (StringBuilder())
        while (true) {
            if (position >= (source as String).length) {
                throw IllegalArgumentException("unterminated string")
            }
            var ch = (source as String)[position]
            if (ch == '"') {
                break
            }
            if (ch != '\\') {
                // Chars below space (code 0x20) are rejected, and must be written as escapes
                // instead.
                if (ch >= ' ') {
                    builder.append(ch)
                    position += 1
                    continue
                }
                throw IllegalArgumentException("raw control char in string")
            }
            // Steps onto the escape letter; each branch below leaves position on the last char of
            // its escape.
            position += 1
            if (position >= (source as String).length) {
                throw IllegalArgumentException("unterminated escape")
            }
            ch = (source as String)[position]
            when (ch) {
                '"' -> builder.append('"')
                'b' -> builder.append('\u0008')
                'r' -> builder.append('\r')
                't' -> builder.append('\t')
                'n' -> builder.append('\n')
                'f' -> builder.append('\u000c')
                'u' -> {
                    if ((position + 4) >= (source as String).length) {
                        throw IllegalArgumentException("short \\u escape")
                    }
                    val s = ((source as String).substring(position + 1, position + 5))
                    builder.append(s.toInt(16).toChar())
                    position += 4
                }
                '\\' -> builder.append('\\')
                '/' -> builder.append('/')
                else -> throw IllegalArgumentException("bad escape \\".plus(ch))
            }
            // Moves past the escape's last char.
            position = position + 1
        }
        // Skips the closing quote.
        position = position + 1
        return builder.toString()
    }
    public fun expectChar(c: Char) {
        if ((position < (source as String).length) && (((source as String)[position]) == c)) {
            position = position + 1
        } else {
            val prefix = "expected '"
            val str = prefix.plus(c)
            throw IllegalArgumentException(str.plus("' at ".plus(position)).toString())
        }
    }
    public fun readObject(): LinkedHashMap<String, String>? {
        val result = (LinkedHashMap<String, String>())
        expectChar('{')
        skipWhitespace()
        // An object holding only whitespace, such as "{ }", yields an empty map.
        if ((peekChar() == '}')) {
            position += 1
            return result
        }
        while (true) {
            skipWhitespace()
            val s = readString()
            skipWhitespace()
            expectChar(':')
            skipWhitespace()
            // Code 34 is the double quote, so only string values are accepted here.
            if ((position < (source as String).length) && (((source as String)[position]).code == 34)) {
                // A repeated key replaces the earlier value, and LinkedHashMap keeps the key's
                // first place in order.
                result.set(s, readString())
                skipWhitespace()
                val n = peekChar()
                if ((n == ',')) {
                    position += 1
                    // After a comma a key string must follow, so a trailing comma before '}'
                    // throws in readString.
                    continue
                } else {
                    if ((n == '}')) {
                        position += 1
                        return result
                    }
                    // Any other char after a value gives null.
                    return null
                }
            } else {
                // A non-string value, or the end of input, gives null.
                return null
            }
        }
    }

    /**
     * Skips only space, tab, newline and carriage return.
     */
    public fun skipWhitespace() {
        while ((position < (source as String).length) && (((source as String)[position] == ' ') || (((source as String)[position] == '\t') || (((source as String)[position] == '\n') || ((source as String)[position] == '\r'))))) {
            position = position + 1
        }
    }
}
