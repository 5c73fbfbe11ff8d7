package app.chat.ui

import java.util.Locale

/** A shared location as a chat list's preview shows it, as the chat bubble's label reads. */
object LocationFormatter {
    fun format(latitude: Double, longitude: Double): String = String.format(Locale.US, "Location %.5f, %.5f", latitude, longitude)
}
