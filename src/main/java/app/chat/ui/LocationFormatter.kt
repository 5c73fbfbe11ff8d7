package app.chat.ui

/** A shared location as a chat list's preview shows it, as the chat bubble's label reads. */
object LocationFormatter {
    fun format(latitude: Double, longitude: Double): String = "Location %.5f, %.5f".format(latitude, longitude)
}
