package app.chat.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.telegram.PhotoLoad
import app.chat.theme.AppTheme
import app.chat2.LoadBitmapJob
import app.chat2.ReadyBitmap
import chat.model.ShowablePhoto

// Inline photo bubble: a spinner while the photo loads, the photo once ready
// (a tap opens the full-screen viewer), and one quiet line when loading fails.
@Composable
fun PhotoMessage(
    photo: ShowablePhoto,
    download: suspend (Int) -> String?,
    onContinue: (() -> Unit)? = null
) {
    val colors = AppTheme.colors
    // A changed id cancels the running download and starts a new one; LoadBitmapJob fetches the
    // file through download and answers with a ReadyBitmap or Failed.
    val photoLoad = produceState<Any>(PhotoLoad.Loading, photo.id) {
        LoadBitmapJob(download, photo).run(this)
    }
    // Keyed like the load, so a different photo starts with the viewer closed.
    val showViewer = remember(photo.id) { mutableStateOf(false) }
    // Placeholder shape before the bitmap exists; a zero or negative dimension falls back to 4:3
    // instead of dividing by zero. 800 by 600 gives 1.33. Both shapes keep within TDLib's photo ratio
    // of 20: a taller one (a picked strip, own and not yet refused) is higher than a layout can hold.
    val ratio = (if (photo.photoHeight > 0 && photo.photoWidth > 0) photo.photoWidth.toFloat() / photo.photoHeight.toFloat() else 4f / 3f).coerceIn(0.05f, 20f)
    when (val loaded = photoLoad.value) {
        PhotoLoad.Loading -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio)
                .clip(RoundedCornerShape(10.dp))
                .background(colors.surfaceVariant),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        }
        is ReadyBitmap -> Image(
            bitmap = loaded.bitmap.asImageBitmap(),
            contentDescription = "Photo message",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio((loaded.bitmap.width.toFloat() / loaded.bitmap.height.toFloat()).coerceIn(0.05f, 20f))
                .clip(RoundedCornerShape(10.dp))
                .pointerInput(photo.id) {
                    // A long press calls onContinue only when one was passed; a plain tap opens
                    // the viewer.
                    detectTapGestures(
                        onLongPress = { onContinue?.invoke() },
                        onTap = { showViewer.value = true }
                    )
                },
            contentScale = ContentScale.Fit
        )
        PhotoLoad.Failed -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio)
                .clip(RoundedCornerShape(10.dp))
                .background(colors.surfaceVariant),
            contentAlignment = Alignment.Center
        ) {
            Text("Couldn't load that photo.", color = colors.textMuted, fontSize = 12.sp)
        }
    }
    // The flag alone can stay true after the result changes, so the viewer opens only while a
    // Ready bitmap is there to show.
    if (showViewer.value && photoLoad.value is ReadyBitmap) {
        val ready = photoLoad.value as ReadyBitmap
        PhotoDialog(ready.bitmap.asImageBitmap(), ready.localPath, onDismiss = { showViewer.value = false })
    }
}
