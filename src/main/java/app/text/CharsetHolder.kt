package app.text

/** The charset of the transfer's text messages. */
object CharsetHolder {
    @JvmField
    val DEFAULT = Charsets.UTF_8
}
