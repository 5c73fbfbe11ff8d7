/*
 * Builds the body of a "send location" bottom sheet. In map mode, tapping the map moves a marker.
 * In preview mode, a tappable tile and an "Open in Maps" button open the current point. Both modes
 * add latitude/longitude text fields, a status line and a confirm button. The sheet keeps no state
 * of its own: it reads and writes the MutableState objects and the MarkerState handed in by the
 * caller, so the caller's state drives every recomposition. Confirming picks the marker position
 * when a pin is set, otherwise the selected location, and raises the error flag when neither
 * exists.
 */
package app.location

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui2.openLocation
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import java.util.Locale

/** Bottom-sheet picker for "send my location". */
class LocationPickerSheet(
    private val showMapPicker: Boolean,
    private val mapConfig: CameraPositionState,
    private val viewModel: MarkerState,
    private val selectedLocation: Coordinates?,
    private val context: Context,
    private val onLocationSelected: (Coordinates?, String?) -> Unit,
    private val locationUnavailable: MutableState<Boolean>,
    private val hasPinnedLocation: MutableState<Boolean>,
    private val latitudeText: MutableState<String>,
    private val longitudeText: MutableState<String>,
    private val showCoordinateError: MutableState<Boolean>,
) {

    /** Content of the modal bottom sheet. */
    val content: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Send location",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // This permission hint appears only in map mode. The preview branch has its own
            // notice, so at most one of the two shows at a time.
            if (locationUnavailable.value && showMapPicker) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Location permission is off \u2014 move the pin.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                )
            }

            Spacer(Modifier.height(8.dp))

            // The showMapPicker flag is fixed for this instance, so switching between map and
            // preview needs a new sheet built with a different value.
            if (showMapPicker) {
                // Map picker: the marker follows the tapped point.
                GoogleMap(
                    modifier = Modifier.fillMaxWidth().height(320.dp).clip(RoundedCornerShape(12.dp)),
                    cameraPositionState = mapConfig,
                    properties = MapProperties(isMyLocationEnabled = false),
                    uiSettings = MapUiSettings(
                        compassEnabled = false,
                        indoorLevelPickerEnabled = false,
                        mapToolbarEnabled = false,
                        myLocationButtonEnabled = false,
                    ),
                    onMapClick = { viewModel.position = it },
                ) {
                    Marker(state = viewModel)
                }
            } else {
                // Preview of the current location.
                val previewLoc: Coordinates? = if (hasPinnedLocation.value)
                    // Once a pin exists, the marker position wins over selectedLocation. The same
                    // priority is used by the status line and the confirm button, so all three
                    // show the same point.
                    Coordinates(viewModel.position.latitude, viewModel.position.longitude)
                else
                    selectedLocation

                val tonalSurface = MaterialTheme.colorScheme.surfaceVariant
                // The surface has no content and is only a tinted tile. It becomes clickable only
                // when there is a point to open; otherwise the plain Modifier leaves it inert.
                Surface(
                    modifier = Modifier.fillMaxWidth().height(112.dp).then(
                        if (previewLoc != null) Modifier.clickable {
                            // This opens a "geo:lat,lon" URI, for example "geo:48.8584,2.2945", in
                            // whatever app handles ACTION_VIEW for that scheme (none: a toast says so).
                            openLocation(context, previewLoc.latitude, previewLoc.longitude)
                        } else Modifier,
                    ),
                    shape = RoundedCornerShape(12.dp),
                    color = tonalSurface,
                    content = {},
                )

                Spacer(Modifier.height(8.dp))
                // The enabled flag already blocks clicks when previewLoc is null. The null check
                // inside onClick is still needed because the lambda captures a nullable value and
                // needs the smart cast to read its fields.
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = previewLoc != null,
                    onClick = {
                        if (previewLoc != null) {
                            openLocation(context, previewLoc.latitude, previewLoc.longitude)
                        }
                    },
                ) {
                    Text("Open in Maps")
                }
                // This notice appears only in preview mode and only while the caller reports the
                // location as unavailable.
                if (locationUnavailable.value) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Location is off. You can still enter a place below.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                    )
                }
            }

            // Manual latitude / longitude entry.
            if (!hasPinnedLocation.value) {
                // The whole manual-entry block is hidden while a pin is set, so the marker and the
                // text fields never compete for input.
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each field only writes its raw text back into the caller's state, unparsed.
                    // The confirm step below reads selectedLocation, not these strings.
                    TextField(
                        value = latitudeText.value,
                        onValueChange = { latitudeText.value = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Latitude") },
                        singleLine = true,
                    )
                    TextField(
                        value = longitudeText.value,
                        onValueChange = { longitudeText.value = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Longitude") },
                        singleLine = true,
                    )
                }
                // The error stays hidden until confirm has failed once and set the flag. It also
                // hides again as soon as selectedLocation becomes non-null.
                if (showCoordinateError.value && selectedLocation == null) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Enter a latitude and a longitude.",
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 13.sp,
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
            // Branches are tried in order, so a pinned marker takes precedence. Locale.US forces a
            // dot as the decimal separator on every device. For example, latitude 48.85837 and
            // longitude 2.29448 render as "Location 48.8584, 2.2945". With no pin and no
            // selection, the value is null and the line is skipped.
            val statusText: String? = when {
                hasPinnedLocation.value -> String.format(
                    Locale.US, "Location %.4f, %.4f",
                    viewModel.position.latitude, viewModel.position.longitude,
                )
                selectedLocation != null -> String.format(
                    Locale.US, "Location %.4f, %.4f",
                    selectedLocation.latitude, selectedLocation.longitude,
                )
                else -> null
            }
            if (statusText != null) {
                Text(
                    text = statusText,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                )
            }

            Spacer(Modifier.height(8.dp))
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    val finalLocation = if (hasPinnedLocation.value) {
                        Coordinates(viewModel.position.latitude, viewModel.position.longitude)
                    } else {
                        selectedLocation
                    }
                    if (finalLocation != null) {
                        // The callback receives the coordinates and a null second argument. The
                        // sheet never supplies that string itself.
                        onLocationSelected(finalLocation, null)
                    } else {
                        // Setting this shared flag recomposes the sheet and reveals the error text
                        // above, as long as selectedLocation is still null.
                        showCoordinateError.value = true
                    }
                },
            ) {
                Text("Confirm location")
            }
            Spacer(Modifier.height(12.dp))
        }
    }

    companion object {
        /** The sheet for [app.chat.ui2.LocationPicker]'s states, laid out in a column. */
        @Composable
        fun showMapPicker(
            showMapPicker: Boolean,
            cameraPositionState: CameraPositionState,
            markerState: MarkerState,
            pickedPoint: Coordinates?,
            context: Context,
            onLocationSelected: (Coordinates?, String?) -> Unit,
            locating: MutableState<Boolean>,
            hasPinnedLocation: MutableState<Boolean>,
            latitudeText: MutableState<String>,
            longitudeText: MutableState<String>,
            showCoordinateError: MutableState<Boolean>,
        ) {
            // The caller's locating state is passed in the locationUnavailable slot, so it
            // controls both unavailable-location notices. A new sheet is built on every
            // composition. Nothing is lost by this, because all mutable state lives in the
            // arguments.
            val sheet = LocationPickerSheet(
                showMapPicker, cameraPositionState, markerState, pickedPoint, context, onLocationSelected, locating,
                hasPinnedLocation, latitudeText, longitudeText, showCoordinateError,
            )
            // The content is a ColumnScope extension, so it needs a receiver. Passing this from
            // the wrapping Column supplies it, and the sheet's own inner Column is laid out inside
            // that wrapper.
            Column { sheet.content(this) }
        }
    }
}
