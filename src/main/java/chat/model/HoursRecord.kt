package chat.model

/** The signed-in account's own profile as the settings screen holds it. */
data class HoursRecord(val photoUrl: String? = null)
