package contacts

/** A single contact as it appears on the device. */
data class DeviceContact(
    val contactId: Long,
    val displayName: String,
    val photoThumbnailUri: String?,
    val phones: List<LabeledValue>,
    val emails: List<LabeledValue>,
    val organization: String?,
    val organizationTitle: String?,
    val postalAddress: String?,
)
