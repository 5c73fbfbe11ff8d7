package app.chat2

import java.time.format.DateTimeFormatter

/** The chat screens' shared message-time format (hour and minute, as the message rows print it). */
object ChatScreenKt {
    @JvmField
    val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
}
