package app.chat.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import app.image.PainterImage
import app.image.UiStateHolder
import app.image.UiStateLoaded
import app.layout.LayoutParams

/** Shows the loaded image of [holder]; renders nothing until its state is loaded. */
@Composable
fun StateImage(
    holder: UiStateHolder,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    params: LayoutParams,
) {
    val loaded = holder.state.value
    if (loaded !is UiStateLoaded) return
    // Keyed on the loaded state, so the bitmap is wrapped in a new painter only when a different
    // loaded state arrives.
    val painter = remember(loaded) { BitmapPainter(loaded.data.asImageBitmap()) }
    PainterImage(painter, onClick, params)
}

/**
 * Stacks [content] and then this holder's image in one box. With
 * [secondaryPressEnabled] the box also listens for secondary-button presses.
 */
@Composable
fun UiStateHolder.content(
    onClick: () -> Unit,
    params: LayoutParams,
    modifier: Modifier = Modifier,
    secondaryPressEnabled: Boolean,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = if (secondaryPressEnabled) {
            // Keyed on the holder, so the gesture loop restarts only when the holder changes.
            modifier.pointerInput(this@content) {
                awaitEachGesture {
                    awaitFirstReadyResult()
                    // Runs once per gesture. awaitEachGesture waits for every pointer to lift
                    // before it starts the next one.
                    this@content.onSecondaryPress()
                }
            }
        } else {
            modifier
        },
        propagateMinConstraints = true,
    ) {
        // Content is drawn first, so the image sits on top of it. propagateMinConstraints gives
        // both at least the box's minimum size.
        content()
        StateImage(this@content, onClick, params = params)
    }
}
