package win.discussion.core.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Profile fields to change; fields left null are not encoded. */
@Serializable
data class ProfileUpdate(
    @SerialName("display_name") val displayName: String? = null,
    val bio: String? = null,
    val url: String? = null,
    val color: String? = null,
    @SerialName("video_quality") val videoQuality: String? = null,
    @SerialName("hours_from") val hoursFrom: String? = null,
    @SerialName("hours_to") val hoursTo: String? = null,
    @SerialName("hours_tz") val hoursTz: String? = null,
) {
    // Uses the serial names rather than the property names.
    override fun toString(): String =
        "ProfileUpdate(display_name=$displayName, bio=$bio, url=$url, color=$color, " +
            "video_quality=$videoQuality, hours_from=$hoursFrom, hours_to=$hoursTo, hours_tz=$hoursTz)"
}
