/*
 * Lets the user pick a map point or type coordinates in a bottom sheet, then hands the result to a
 * send callback. LocationPicker keeps the sheet's state and turns the two coordinate fields into a
 * PlacePoint while no marker has been moved. On start it either centres on a cached fix or
 * requests location permission through MapLocationSetup. LocationAttach opens the picker from an
 * icon button and sends the chosen point into a chat in a coroutine. getLastKnownLocation supplies
 * the newest cached fix to the permission callback.
 */
package app.chat.ui2

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState
import app.location.LocationCheckCallback
import app.location.LocationPickerSheet
import app.location.MapLocationSetup
import app.location.NumberPatterns
import app.location.PlacePoint
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.rememberCoroutineScope
import android.widget.Toast
import app.chat2.SendLocationAction
import app.telegram.TelegramRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.drop

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationPicker(
    onSend: (Any?, Any?) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // A missing property becomes blank through orEmpty, so showMapPicker is false and the sheet is
    // told to show no map.
    val mapReviewEnabled = System.getProperty(MAPS_API_KEY_PROPERTY).orEmpty().isNotBlank()
    val locating = remember { mutableStateOf(false) }
    val canSetLocation = remember { mutableStateOf(false) }
    val latInput = remember { mutableStateOf("") }
    val lngInput = remember { mutableStateOf("") }
    val showCoordinateError = remember { mutableStateOf(false) }

    val pickedPoint = run {
        // Recomputed on each recomposition; once the marker has moved away from (0, 0), typed text
        // is ignored and no point is derived from it.
        if (canSetLocation.value) return@run null
        // Both fields are joined with a comma and split on ',' or ';', so a whole pair may sit in
        // one field. Latitude "48.1; 11.6" with an empty longitude gives two parts, while
        // "48.1,11.6" plus "2" gives three parts and so null.
        val parts = "${latInput.value},${lngInput.value}".split(',', ';')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (parts.size != 2) return@run null
        val lat = parts[0]
        val lng = parts[1]
        if (!NumberPatterns.numberPattern.matches(lat) ||
            !NumberPatterns.numberPattern.matches(lng)
        ) return@run null
        val a = lat.toDouble()
        val b = lng.toDouble()
        // Bounds are inclusive: latitude 90.0 and longitude -180.0 pass, while 90.5 or 180.1
        // returns null.
        if (a < -90.0 || a > 90.0) return@run null
        if (b < -180.0 || b > 180.0) return@run null
        PlacePoint(a, b)
    }

    val cameraPositionState = rememberCameraPositionState()
    val markerState = rememberMarkerState(position = LatLng(0.0, 0.0))

    // The first value emitted is the initial (0, 0) position, so drop(1) leaves only later moves.
    // Once one arrives away from (0, 0), canSetLocation stays true (LocationCheckCallback).
    LaunchedEffect(markerState) {
        snapshotFlow { markerState.position }
            .drop(1)
            .collect(LocationCheckCallback(0, canSetLocation))
    }

    // locating is set when every location permission was refused (the sheet then says location is
    // off). A grant with no cached fix leaves the marker where it was.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        if (grants.values.any { it }) {
            // A single granted permission is enough to try the cached fix.
            getLastKnownLocation(context)?.let { location ->
                val point = LatLng(location.latitude, location.longitude)
                markerState.position = point
                // Keeps the camera's current zoom, so only its centre moves to the fix.
                cameraPositionState.position =
                    CameraPosition.fromLatLngZoom(point, cameraPositionState.position.zoom)
            }
        }
        locating.value = grants.values.none { it }
    }

    // With a location permission granted, centres the marker and camera on the last known fix;
    // without one, asks for fine and coarse location (MapLocationSetup).
    LaunchedEffect(Unit, block = MapLocationSetup(launcher, context, markerState, cameraPositionState, null) as suspend CoroutineScope.() -> Unit)

    ModalBottomSheet(onDismissRequest = onDismiss) {
        LocationPickerSheet.showMapPicker(
            showMapPicker = mapReviewEnabled,
            cameraPositionState = cameraPositionState,
            markerState = markerState,
            pickedPoint = pickedPoint,
            context = context,
            onLocationSelected = onSend,
            locating = locating,
            hasPinnedLocation = canSetLocation,
            latitudeText = latInput,
            longitudeText = lngInput,
            showCoordinateError = showCoordinateError
        )
    }
}

fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * A TDLib chat's "Location" action: [LocationPicker], then SendLocationAction sends the chosen point
 * into chat [chatId] (its status in a toast); the chat screen shows it as a new message.
 */
@Composable
fun LocationAttach(telegram: TelegramRepository, chatId: Long) {
    // Whether the picker sheet is shown; the button sets it, and both send and dismiss clear it.
    val open = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    IconButton(onClick = { open.value = true }) {
        Icon(Icons.Default.LocationOn, contentDescription = "Location")
    }
    if (open.value) {
        // The callback's second argument is ignored and the first is cast to PlacePoint. The sheet
        // closes before sending, and the send runs in this composable's remembered scope, which
        // Compose cancels when LocationAttach leaves the composition.
        LocationPicker(
            onSend = { point, _ ->
                open.value = false
                val place = point as PlacePoint
                scope.launch {
                    // An empty status shows no toast; any other status text is shown briefly.
                    SendLocationAction(
                        { status -> if (status.isNotEmpty()) Toast.makeText(context, status, Toast.LENGTH_SHORT).show() },
                        null, telegram, chatId, place.latitude, place.longitude, {}, null,
                    ).invoke()
                }
            },
            onDismiss = { open.value = false },
        )
    }
}

/** The setting (system property) that holds the Maps API key; without one the sheet shows no map. */
const val MAPS_API_KEY_PROPERTY = "maps.apiKey"

@Suppress("MissingPermission")
fun getLastKnownLocation(context: Context): Location? {
    // Returns null when the service is not a LocationManager.
    val lm =
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    // Asks the passive, network and GPS providers for their cached fix and drops each one that is
    // null or throws, for example without permission. Of the rest it returns the fix with the
    // greatest time, or null when no provider has one.
    return listOf(
        LocationManager.PASSIVE_PROVIDER,
        LocationManager.NETWORK_PROVIDER,
        LocationManager.GPS_PROVIDER,
    )
        .mapNotNull { p -> runCatching { lm.getLastKnownLocation(p) }.getOrNull() }
        .maxByOrNull { it.time }
}
