/*
 * Holds from, to and time zone strings, and toString prints them in a short Window(...) form.
 */
package app.account

data class TimeWindow(val from: String, val to: String, val timeZone: String) {
    override fun toString(): String = "Window(from=$from, to=$to, tz=$timeZone)"
}
