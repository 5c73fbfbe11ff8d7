// Bridge for the minified gesture stand-ins (Z.*): suspend functions with fixed JVM names that
// Java calls with the caller's continuation.
@file:JvmName("GestureShims")
package bridge

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun detectTaps(
    scope: PointerInputScope, onDoubleTap: ((Offset) -> Unit)?, onLongPress: ((Offset) -> Unit)?, onTap: ((Offset) -> Unit)?
) = scope.detectTapGestures(onDoubleTap = onDoubleTap, onLongPress = onLongPress, onTap = onTap)
