/*
 * Shows a decoded bitmap in a full-screen dialog where pinch, drag and double-tap change one
 * shared scale and offset, which a graphics layer applies to the photo fitted into the viewer.
 * computeDisplaySize gives that fitted size both for laying out the image and for the pan limits,
 * so both depend on contentSize filled by onSizeChanged. A single tap shows or hides a top bar
 * with close and share buttons. Share hands a content Uri held in savedUri to another app, and any
 * failure text goes into nativeStatus, which shows a PhotoError banner until it is dismissed or
 * cleared by a later share tap.
 */
package app.chat.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateZoomBy
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat2.SavePhotoAction
import kotlinx.coroutines.launch

// Full-screen image viewer with pinch zoom and panning.
@Composable
fun PhotoDialog(
    bitmap: ImageBitmap,
    localPath: String?,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Flipped by each single tap; the top bar is drawn only while it is false, and a dismiss
    // request sets it back to false.
    val count = remember { mutableStateOf(false) }
    // Text for the bottom banner, null meaning no banner; openPhotoInApp writes it and
    // SavePhotoAction receives it too.
    val nativeStatus = remember { mutableStateOf<String?>(null) }
    // Current zoom where 1 is the fitted size; the graphics layer and the double-tap handler both
    // read it.
    val totalScaled = remember { mutableStateOf(1f) }
    // Pixel translation from the centre, kept inside the limits worked out in the transform
    // callback.
    val offset = remember { mutableStateOf(Offset.Zero) }
    // Filled by the first share tap, which saves the photo into the gallery, and reused after that.
    val savedUri = remember { mutableStateOf<Uri?>(null) }
    // Box size in pixels, Zero until the first layout, when computeDisplaySize returns 0 to 0 and
    // both pan limits are 0.
    val contentSize = remember { mutableStateOf(IntSize.Zero) }

    // Zoom never goes below the fitted size; panning stays within the zoomed photo's edges.
    val transformState = rememberTransformableState { zoomChange, panChange, _ ->
        val scale = (totalScaled.value * zoomChange).coerceAtLeast(1f)
        totalScaled.value = scale
        val (fitWidth, fitHeight) = computeDisplaySize(bitmap, contentSize)
        // For a fitted 1000 by 750 photo at scale 2, maxX = (2000 - 1000) / 2 = 500 and maxY =
        // 375; at scale 1 both are 0, so the photo stays centred.
        val maxX = (fitWidth * scale - fitWidth) / 2f
        val maxY = (fitHeight * scale - fitHeight) / 2f
        val moved = offset.value + panChange
        // Zooming out narrows the limits, and clamping in the same step pulls an offset that is
        // now too far back onto the photo's edge.
        offset.value = Offset(moved.x.coerceIn(-maxX, maxX), moved.y.coerceIn(-maxY, maxY))
    }

    // usePlatformDefaultWidth = false lets the dialog cover the whole screen width instead of the
    // platform's narrower default.
    Dialog(
        onDismissRequest = {
            count.value = false
            onDismiss()
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .onSizeChanged { contentSize.value = it }
                .pointerInput(bitmap) {
                    // Keyed on the bitmap, so a new bitmap restarts the detector. A zoomed photo
                    // snaps back to fitted and centred without animation.
                    detectTapGestures(
                        onTap = { count.value = !count.value },
                        onDoubleTap = {
                            if (totalScaled.value > 1f) {
                                totalScaled.value = 1f
                                offset.value = Offset.Zero
                            } else {
                                // animateZoomBy runs its zoom steps through the callback above, so
                                // clamping and totalScaled apply as for a pinch; it suspends, so
                                // it needs a coroutine.
                                scope.launch { transformState.animateZoomBy(2f) }
                            }
                        }
                    )
                }
                .transformable(transformState),
            contentAlignment = Alignment.Center
        ) {
            // computeDisplaySize works in pixels, so density turns its result into dp for the
            // image's layout size.
            val (fitWidth, fitHeight) = computeDisplaySize(bitmap, contentSize)
            val density = LocalDensity.current
            Image(
                bitmap = bitmap,
                contentDescription = "Photo message",
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .size(with(density) { fitWidth.toDp() }, with(density) { fitHeight.toDp() })
                    .graphicsLayer {
                        // The layer changes only how the image is drawn, not its layout, and it
                        // scales around its centre, which is why the pan limits are symmetric.
                        scaleX = totalScaled.value
                        scaleY = totalScaled.value
                        translationX = offset.value.x
                        translationY = offset.value.y
                    }
            )
            if (!count.value) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    PhotoScrim(Icons.Filled.Close, "Close", onDismiss)
                    PhotoScrim(Icons.Filled.Share, "Open in another app") {
                        // The first tap copies the photo into Pictures (SavePhotoAction) and opens
                        // that content Uri. A null localPath leaves savedUri null, so
                        // openPhotoInApp reports that the photo couldn't be saved.
                        if (savedUri.value == null && localPath != null) {
                            // The launch uses the dialog's remembered scope, which is cancelled
                            // when the dialog leaves composition.
                            scope.launch { SavePhotoAction({ openPhotoInApp(savedUri, nativeStatus, context) }, context, localPath, savedUri, nativeStatus).invoke() }
                        } else {
                            // A later tap drops what the one before said, so its refusal does not stay over an open that works.
                            nativeStatus.value = null
                            openPhotoInApp(savedUri, nativeStatus, context)
                        }
                    }
                }
            }
            // The banner stays until PhotoError's Dismiss sets nativeStatus back to null.
            nativeStatus.value?.let { message ->
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(10.dp)
                ) {
                    PhotoError(message) { nativeStatus.value = null }
                }
            }
        }
    }
}

// Opens the saved photo in another app.
fun openPhotoInApp(savedUri: MutableState<Uri?>, nativeStatus: MutableState<String?>, context: Context) {
    val uri = savedUri.value
    if (uri == null) {
        nativeStatus.value = "Couldn't save that photo."
        return
    }
    // The read grant lets the receiving app open the content Uri without holding storage
    // permission of its own.
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // startActivity throws when no activity handles the intent; runCatching turns any such failure
    // into the message below. Success leaves nativeStatus as it was.
    val result = runCatching { context.startActivity(intent) }
    if (result.isFailure) {
        nativeStatus.value = "No app can show that photo."
    }
}

// Size of the photo fitted into the viewer, keeping its aspect ratio.
private fun computeDisplaySize(bitmap: ImageBitmap, contentSize: MutableState<IntSize>): Pair<Float, Float> {
    val size = contentSize.value
    // A zero size returns 0 to 0, so the image lays out empty and panning stays pinned.
    if (size == IntSize.Zero) return 0f to 0f
    val androidBitmap = bitmap.asAndroidBitmap()
    // A bitmap with zero height uses a ratio of 1 instead of dividing by zero.
    val ratio = if (androidBitmap.height > 0) androidBitmap.width.toFloat() / androidBitmap.height else 1f
    // In a 1080 by 1920 box, a 4000 by 3000 photo (ratio 1.33) gives min(1080, 2560) = 1080 wide
    // and 810 high. A 1000 by 3000 photo (ratio 0.33) gives min(1080, 640) = 640 wide and 1920
    // high.
    val fw = minOf(size.width.toFloat(), size.height * ratio)
    val fh = fw / ratio
    return fw to fh
}

/**
 * A translucent dark rounded backing keeps the white icon readable over any photo; the lambda
 * passed as onDismiss is simply the click action, for share as well as close.
 */
@Composable
private fun PhotoScrim(icon: ImageVector, contentDescription: String, onDismiss: () -> Unit) {
    IconButton(
        onClick = onDismiss,
        modifier = Modifier.background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(10.dp))
    ) {
        Icon(icon, contentDescription = contentDescription, tint = Color.White)
    }
}
