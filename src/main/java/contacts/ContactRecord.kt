package contacts

/** A device contact while its data rows are being read; turned into a [DeviceContact] afterwards. */
class ContactRecord(val id: Long, val displayName: String, val photoUri: String?) {
    val phones = ArrayList<LabeledValue>()
    val emails = ArrayList<LabeledValue>()
    var organization: String? = null
    var jobTitle: String? = null
    var address: String? = null
}
