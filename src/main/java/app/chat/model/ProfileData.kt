package app.chat.model

/** The settings screen's profile: the same record as [chat.model.HoursRecord]. */
typealias ProfileData = chat.model.HoursRecord
