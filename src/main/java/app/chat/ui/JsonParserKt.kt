/*
 * Reads flat JSON objects with a JsonReader cursor and writes JSON string literals. parse sorts
 * top-level members by value kind into three insertion-ordered maps, and parseStringMap keeps only
 * the string members. Both require the object to span the whole input apart from surrounding
 * whitespace, and throw IllegalArgumentException otherwise. quote escapes a string for output. The
 * JsonParser object forwards to these functions.
 */
package app.chat.ui

import app.crypto.ParsedJson
import app.json.JsonReader

/**
 * Hex digits are lowercase and padded to at least four, e.g. 31 gives "1f" and then "001f"; longer
 * results are not cut.
 */
fun toHex4(value: Int): String {
    val hex = value.toString(16)
    return hex.padStart(4, '0')
}

/**
 * Parses a flat JSON object, keeping string values, arrays of objects and object
 * values apart. Any other value is skipped.
 */
fun parse(json: String): ParsedJson {
    val reader = JsonReader(json)
    // A repeated key overwrites its earlier value only within one map, so a key repeated with a
    // different kind of value can end up in two maps.
    val strings = LinkedHashMap<String, String>()
    val arrays = LinkedHashMap<String, List<LinkedHashMap<String, String>>>()
    val objects = LinkedHashMap<String, LinkedHashMap<String, String>>()
    reader.skipWhitespace()
    reader.expectChar('{')
    reader.skipWhitespace()
    // An empty object is handled here because the loop below always begins by reading a key.
    if (reader.peekChar() == '}') {
        reader.position++
        reader.skipWhitespace()
        if (reader.position != json.length) {
            throw IllegalArgumentException("trailing characters after object")
        }
        return ParsedJson(strings, arrays, objects)
    }
    while (true) {
        reader.skipWhitespace()
        val key = reader.readString()
        reader.skipWhitespace()
        reader.expectChar(':')
        reader.skipWhitespace()
        // The position is bounds-checked before indexing, since a value may be missing at the end
        // of input.
        if (reader.position < json.length && json[reader.position] == '"') {
            strings[key] = reader.readString()
        } else if (reader.position < json.length && json[reader.position] == '[') {
            // The start is kept so that an array that is not all objects can be rewound and
            // skipped as one value.
            val start = reader.position
            reader.expectChar('[')
            reader.skipWhitespace()
            val items = ArrayList<LinkedHashMap<String, String>>()
            var valid = true
            if (reader.peekChar() != ']') {
                while (true) {
                    reader.skipWhitespace()
                    // Each element must be an object that readObject returns non-null for,
                    // followed by ',' or ']'. For [{"a":"1"},2] the 2 fails this test. The reader
                    // then rewinds to '[' and skips the array, and the key is stored nowhere.
                    if (reader.peekChar() == '{') {
                        val item = reader.readObject()
                        if (item != null) {
                            items.add(item)
                            reader.skipWhitespace()
                            val next = reader.peekChar()
                            if (next == ',') {
                                reader.position++
                                continue
                            }
                            if (next == ']') {
                                reader.position++
                                break
                            }
                        }
                    }
                    // Reached for a non-object element, a null from readObject, or any separator
                    // other than ',' or ']'.
                    valid = false
                    break
                }
            } else {
                // "[]" is valid and stores an empty list under the key.
                reader.position++
            }
            if (!valid) {
                // Not an array of objects: rewind and skip it as a whole.
                reader.position = start
                reader.skipValue()
            } else {
                arrays[key] = items
            }
        } else if (reader.position < json.length && json[reader.position] == '{') {
            val start = reader.position
            val obj = reader.readObject()
            // A null result is treated like an invalid array: rewind and skip the object whole.
            if (obj == null) {
                reader.position = start
                reader.skipValue()
            } else {
                objects[key] = obj
            }
        } else {
            // Numbers, booleans and null are skipped, so their keys appear in no map.
            reader.skipValue()
        }
        reader.skipWhitespace()
        val next = reader.peekChar()
        if (next != ',') {
            if (next != '}') {
                throw IllegalArgumentException("expected ',' or '}' at " + reader.position)
            }
            reader.position++
            reader.skipWhitespace()
            // Only whitespace may follow the closing brace, so input such as {"a":"1"} x is
            // rejected as a whole.
            if (reader.position != json.length) {
                throw IllegalArgumentException("trailing characters after object")
            }
            return ParsedJson(strings, arrays, objects)
        }
        reader.position++
    }
}

/**
 * Parses a flat JSON object and keeps only its string values.
 */
fun parseStringMap(json: String): LinkedHashMap<String, String> {
    val reader = JsonReader(json)
    val map = LinkedHashMap<String, String>()
    reader.skipWhitespace()
    reader.expectChar('{')
    reader.skipWhitespace()
    // Arrays and objects are not broken down here; any non-string value goes through skipValue.
    if (reader.peekChar() != '}') {
        while (true) {
            reader.skipWhitespace()
            val key = reader.readString()
            reader.skipWhitespace()
            reader.expectChar(':')
            reader.skipWhitespace()
            if (reader.position < json.length && json[reader.position] == '"') {
                map[key] = reader.readString()
            } else {
                reader.skipValue()
            }
            reader.skipWhitespace()
            val next = reader.peekChar()
            if (next != ',') {
                if (next != '}') {
                    throw IllegalArgumentException("expected ',' or '}' at " + reader.position)
                }
                reader.position++
                reader.skipWhitespace()
                if (reader.position != json.length) {
                    throw IllegalArgumentException("trailing characters after object")
                }
                return map
            }
            reader.position++
        }
    }
    // Empty-object path: step past '}' and apply the same check for trailing characters.
    reader.position++
    reader.skipWhitespace()
    if (reader.position != json.length) {
        throw IllegalArgumentException("trailing characters after object")
    }
    return map
}

/**
 * Quotes a string as a JSON string literal, escaping control characters and
 * unpaired surrogates.
 */
fun quote(value: String): String {
    // The extra two characters of capacity hold the surrounding quotes.
    val builder = StringBuilder(value.length + 2)
    builder.append('"')
    var i = 0
    while (i < value.length) {
        val charAt = value[i]
        if (charAt == '"') {
            builder.append("\\\"")
        } else if (charAt == '\\') {
            builder.append("\\\\")
        } else if (charAt == '\b') {
            builder.append("\\b")
        } else if (charAt == '\u000C') {
            builder.append("\\f")
        } else if (charAt == '\n') {
            builder.append("\\n")
        } else if (charAt == '\r') {
            builder.append("\\r")
        } else if (charAt == '\t') {
            builder.append("\\t")
        } else if (charAt < ' ') {
            builder.append("\\u")
            builder.append(toHex4(charAt.code))
        } else if (Character.isHighSurrogate(charAt)) {
            val next = i + 1
            if (next < value.length && Character.isLowSurrogate(value[next])) {
                builder.append(charAt)
                builder.append(value[next])
                i = next
            } else {
                builder.append("\\u")
                builder.append(toHex4(charAt.code))
            }
        } else if (Character.isLowSurrogate(charAt)) {
            builder.append("\\u")
            builder.append(toHex4(charAt.code))
        } else {
            builder.append(charAt)
        }
        i++
    }
    return builder.append('"').toString()
}

/** The flat-JSON parser under the name the envelope and key code calls it by. */
object JsonParser {
    fun parseFlatJson(json: String): LinkedHashMap<String, String> = parseStringMap(json)

    fun parseNestedJson(json: String): ParsedJson = parse(json)

    /**
     * The qualified name is required, because an unqualified parse here would call this member
     * itself. parseNestedJson reaches the same function.
     */
    fun parse(json: String): ParsedJson = app.chat.ui.parse(json)

    fun escapeJsonString(value: String): String = quote(value)
}
