// Stand-ins for o4.c_2 and o4.W_2, the minified maps-compose CameraPositionState and MarkerState
// (the real types), and o4.a_2, the minified CameraPositionState() factory with the default position.
package o4

import com.google.maps.android.compose.CameraPositionState

typealias c_2 = CameraPositionState
typealias W_2 = com.google.maps.android.compose.MarkerState

object a_2 {
    @JvmStatic
    fun a(): CameraPositionState = CameraPositionState()
}
