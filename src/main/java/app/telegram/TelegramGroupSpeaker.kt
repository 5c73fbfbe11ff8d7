package app.telegram

/** A group participant's display [name] and whether they're speaking right now. */
internal data class TelegramGroupSpeaker(val name: String, val isSpeaking: Boolean) {
    val speaking: Boolean get() = isSpeaking
}
