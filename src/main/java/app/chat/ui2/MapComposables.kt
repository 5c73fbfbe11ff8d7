package app.chat.ui2

import androidx.compose.runtime.Composer
import app.ui.renderContent
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberMarkerState

/**
 * maps-compose's marker calls under the names [app.calls.ui.CallUiLambda] kinds 4 and 5 use, in the
 * lowered (composer, changed) shape: a marker state remembered at a point, and the marker.
 */
object MapComposables {
    @JvmStatic
    fun rememberMapState(position: LatLng, composer: Composer, changed: Int): MarkerState {
        var state: MarkerState? = null
        composer.renderContent { state = rememberMarkerState(position = position) }
        return state!!
    }

    /** Marker's parameters in its order; the call's defaults mask leaves all but [state] and [draggable] at their defaults. */
    @JvmStatic
    fun MapView(
        state: MarkerState, contentDescription: String?, alpha: Float, anchor: Long, draggable: Boolean, flat: Long,
        p6: Boolean, p7: Any?, p8: Any?, p9: Any?, p10: Any?, composer: Composer, changed: Int, defaults: Int,
    ) = composer.renderContent { Marker(state = state, draggable = draggable) }
}
