// Stand-in for the minified kotlin.text names g5.*: Regex is the real type; m_2 and t_2 are the
// merged StringsKt facades (R = trimEnd(char), B = isBlank, g = equals ignoring case).
package g5

typealias Regex = kotlin.text.Regex
typealias k_2 = kotlin.text.Regex

object m_2 {
    @JvmStatic
    fun R(text: String, char: Char): String = text.trimEnd(char)

    @JvmStatic
    fun B(text: String): Boolean = text.isBlank()
}

object t_2 {
    @JvmStatic
    fun g(a: String?, b: String?): Boolean = a.equals(b, ignoreCase = true)
}
