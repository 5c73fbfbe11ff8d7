/*
 * Holds a uid, a device string and its jwk string, compared by value.
 */
package app.contacts

internal data class DeviceKeyRow(
    val uid: Long,
    val device: String,
    val jwk: String,
)
