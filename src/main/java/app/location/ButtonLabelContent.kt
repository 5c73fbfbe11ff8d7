package app.location

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The button labels of [LocationPickerSheet] ([Presets]). */
object ButtonLabelContent {
    @JvmField
    val OPEN_IN_MAPS_LABEL: @Composable RowScope.() -> Unit = { Text("Open in Maps") }

    @JvmField
    val SEND_LABEL: @Composable RowScope.() -> Unit = { Text("Confirm location") }
}
