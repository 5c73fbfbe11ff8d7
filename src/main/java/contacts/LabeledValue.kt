package contacts

/** A labeled value such as a phone number or email, e.g. "mobile" -> "+1 555 ...". */
data class LabeledValue(val label: String, val value: String)
