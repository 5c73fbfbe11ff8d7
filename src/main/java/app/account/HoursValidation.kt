package app.account

/** Outcomes of checking the call-box hours other than a valid [CallBoxHours]. */
sealed interface HoursValidation {
    /** All three fields empty: the page answers around the clock. */
    object Cleared : HoursValidation

    /** Not HH:MM times, no end after the start, or an unknown time zone. */
    object Invalid : HoursValidation
}

/** Valid call-box hours: the same window as [TimeWindow]. */
typealias CallBoxHours = TimeWindow
