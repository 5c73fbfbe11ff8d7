/*
 * Shows a map view inside Compose and runs the given composable content in a subcomposition
 * attached to that view. Each recomposition writes the latest arguments into two remembered
 * holders. On its first update only, AndroidView hands these holders, the parent composition
 * context and the current content to launchSubcomposition. Later updates rely on the holders being
 * refreshed in place.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.Job
import o4.H_2
import o4.M_2
import o4.P_2
import o4.Q_2
import o4.g_2
import o4.p_2
import q3.b_2

@Composable
fun showMapScreen(
    modifier: Modifier,
    cameraPositionState: CameraPositionState,
    googleMapOptionsFactory: () -> GoogleMapOptions = { GoogleMapOptions() },
    properties: H_2,
    uiSettings: M_2,
    indoorStateChangeListener: g_2 = g_2.a,
    onMapClick: (LatLng) -> Unit,
    contentPadding: PaddingValues = P_2.a,
    content: @Composable () -> Unit
) {
    // Previews only reserve the map's layout space
    if (LocalInspectionMode.current) {
        Box(modifier = modifier)
        return
    }

    val clickListeners = remember { p_2() }
    // The holder is created once and its fields are reassigned on every recomposition rather than
    // rebuilt, because launchSubcomposition receives this same object only once.
    clickListeners.a.value = indoorStateChangeListener
    clickListeners.b.value = onMapClick
    clickListeners.c.value = null
    clickListeners.d.value = null
    clickListeners.e.value = null
    clickListeners.f.value = null
    clickListeners.g.value = null

    val updaterState = remember { Q_2(cameraPositionState, contentPadding, properties, uiSettings, null) }
    // Same pattern: the holder built from the first arguments is overwritten field by field on
    // each recomposition.
    updaterState.a.value = false
    updaterState.b.value = null
    updaterState.c.value = cameraPositionState
    updaterState.d.value = contentPadding
    updaterState.e.value = null
    updaterState.f.value = properties
    updaterState.g.value = uiSettings
    updaterState.h.value = null

    val parentComposition = rememberCompositionContext()
    // rememberUpdatedState keeps the newest content lambda, so content passed in a later
    // recomposition is what currentContent returns.
    val currentContent by rememberUpdatedState(content)
    var subcompositionJob by remember { mutableStateOf<Job?>(null) }
    val parentCompositionScope = rememberCoroutineScope()

    AndroidView(
        factory = { context -> b_2(context, googleMapOptionsFactory()) },
        modifier = modifier,
        onReset = { },
        onRelease = { },
        update = { mapView ->
            if (subcompositionJob == null) {
                // update runs again after changes to state it reads, so the stored job is the
                // guard that stops a second subcomposition from starting for the same view.
                subcompositionJob = parentCompositionScope.launchSubcomposition(
                    updaterState,
                    parentComposition,
                    mapView,
                    clickListeners,
                    currentContent
                )
            }
        }
    )
}
