/*
 * Builds the Compose pieces of a call's video screen: a rounded box that hosts video, a drag
 * handle in its bottom-start corner, and a view that renders a WebRTC video track.
 * ResizableVideoBox keeps no size of its own; it turns the handle's pixel drag deltas into Dp and
 * passes them to onResize, so the caller must feed the new width and height back in.
 * VideoTrackView ties one SurfaceViewRenderer to each track and overlay pair: it adds the renderer
 * as the track's sink when created and removes and releases it when discarded.
 */
@file:JvmName("CallComposables")
package app.calls.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.call2.RtcEnvironment
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Rounded box of the given size showing [content], with an optional click overlay
 * and a drag handle that reports size changes through [onResize].
 */
@Composable
@JvmName("CallContainer")
fun ResizableVideoBox(
    modifier: Modifier,
    width: Dp,
    height: Dp,
    onClick: (() -> Unit)?,
    onResize: (Dp, Dp) -> Unit,
    content: @Composable () -> Unit
) {
    // Density and layout direction are read here so they can key the remembered drag lambda below.
    val density = LocalDensity.current
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    Box(modifier = modifier.size(width, height).clip(RoundedCornerShape(12.dp))) {
        content()
        if (onClick != null) {
            // Placed after content so this overlay sits above the video and takes its clicks,
            // while the handle, placed later, stays above the overlay.
            Box(Modifier.fillMaxSize().clickable(onClick = onClick))
        }
        // Keyed on onResize, density and isRtl, so the lambda keeps its identity across
        // recompositions until one of them changes.
        val onDrag = remember(onResize, density, isRtl) {
            { _: PointerInputChange, dragAmount: Offset ->
                with(density) {
                    // the handle sits on the start side, so dragging towards start grows the box
                    val dx = if (isRtl) dragAmount.x else -dragAmount.x
                    // At density 2 in left-to-right layout, dragging 10 px left and 20 px down
                    // gives dragAmount (-10, 20), so onResize gets (5.dp, 10.dp) and the box
                    // grows.
                    onResize(dx.toDp(), dragAmount.y.toDp())
                }
            }
        }
        // A 26.dp square inset 4.dp from the bottom-start corner, which flips sides with layout
        // direction.
        ResizeHandle(
            Modifier.align(Alignment.BottomStart).padding(4.dp).size(26.dp),
            onDrag
        )
    }
}

/**
 * Semi-transparent drag handle; drag events are passed to [onDrag].
 */
@Composable
fun ResizeHandle(modifier: Modifier, onDrag: (PointerInputChange, Offset) -> Unit) {
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val inset = 6.dp
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(inset))
            .background(Color.Black.copy(alpha = 0.4f), RectangleShape)
            .pointerInput(Unit) {
                // Consuming each change keeps parent gesture detectors from also acting on this
                // drag.
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    onDrag(change, dragAmount)
                }
            }
    ) {
        Canvas(modifier = Modifier.fillMaxSize().padding(inset)) {
            // In left-to-right layout the lines run from x = 0 to the full width; in right-to-left
            // the ends swap, so the glyph mirrors.
            val startX = if (isRtl) size.width else 0f
            val endX = size.width - startX
            val stroke = 2.dp.toPx()
            drawLine(Color.White, Offset(startX, 0f), Offset(endX, size.height), stroke)
            // Runs from the middle of the start edge to the bottom centre, with the same slope as
            // the first line, so the two strokes are parallel.
            drawLine(
                Color.White,
                Offset(startX, size.height / 2),
                Offset((startX + endX) / 2, size.height),
                stroke
            )
        }
    }
}

/**
 * Renders track in a SurfaceViewRenderer; a null track gives a renderer with no sink attached.
 */
@Composable
fun VideoTrackView(
    modifier: Modifier,
    track: VideoTrack?,
    mirror: Boolean,
    zOrderOverlay: Boolean = false
) {
    // a new renderer is created whenever the track or the overlay mode changes
    key(track, zOrderOverlay) {
        AndroidView(
            factory = { ctx ->
                SurfaceViewRenderer(ctx).apply {
                    // Uses the shared EGL context from RtcEnvironment, and runs before addSink so
                    // no frame arrives before init.
                    init(RtcEnvironment.egl.eglBaseContext, null)
                    setEnableHardwareScaler(true)
                    // Read only in the factory; mirror is not a key, so a later change leaves an
                    // existing renderer as it is.
                    setMirror(mirror)
                    // Draws this surface above other surface views in the window.
                    if (zOrderOverlay) setZOrderOnTop(true)
                    track?.addSink(this)
                }
            },
            modifier = modifier,
            onRelease = { view ->
                track?.removeSink(view)
                view.release()
            }
        )
    }
}
