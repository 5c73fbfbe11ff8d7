package app.chat2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize
import app.chat.ui2.computeDisplaySize

/**
 * A tap on the photo viewer (as EditBarCallbacks kind 0): at scale 1 it dismisses; zoomed, a tap
 * outside the photo dismisses and one on it resets the zoom and pan.
 */
@Suppress("UNCHECKED_CAST")
class TapHandler(
    private val onDismiss: () -> Unit,
    scaleState: MutableState<*>,
    boxSizeState: MutableState<*>,
    private val bitmap: ImageBitmap,
    panState: MutableState<*>,
) : (Offset) -> Unit {
    private val scale = scaleState as MutableState<Float>
    private val boxSize = boxSizeState as MutableState<IntSize>
    private val pan = panState as MutableState<Offset>

    override fun invoke(tap: Offset) {
        if (scale.value <= 1f) return onDismiss()
        val size = boxSize.value
        val (width, height) = computeDisplaySize(bitmap, boxSize)
        // Before layout (zero size) the bounds test is skipped and the tap only resets the zoom.
        if (size != IntSize.Zero && width > 0f) {
            val halfWidth = scale.value * width / 2f
            val halfHeight = scale.value * height / 2f
            val centerX = pan.value.x + size.width / 2f
            val centerY = pan.value.y + size.height / 2f
            if (tap.x !in (centerX - halfWidth)..(centerX + halfWidth) ||
                tap.y !in (centerY - halfHeight)..(centerY + halfHeight)
            ) return onDismiss()
        }
        scale.value = 1f
        pan.value = Offset.Zero
    }
}
