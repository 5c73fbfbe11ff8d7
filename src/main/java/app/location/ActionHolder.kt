package app.location

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The location picker's contents that take no receiver ([Presets], [Defaults]): in
 * [LocationPickerSheet] the empty preview surface and the latitude and longitude field labels; in
 * [app.chat.ui2.LocationPicker] the button that opens the sheet.
 */
object ActionHolder {
    @JvmField
    val PRIMARY_CONTENT: @Composable () -> Unit = {}

    @JvmField
    val TERTIARY_CONTENT: @Composable () -> Unit = { Text("Latitude") }

    @JvmField
    val QUATERNARY_CONTENT: @Composable () -> Unit = { Text("Longitude") }

    @JvmField
    val DEFAULT_CONTENT: @Composable () -> Unit = { Icon(Icons.Default.LocationOn, contentDescription = "Location") }
}
