package app.collections

/** "H:MM" or "HH:MM" as minutes since midnight, else null: [app.chat.ui2.parseTimeMinutes]. */
fun String.parseTimeMinutes(): Int? = app.chat.ui2.parseTimeMinutes(this)
