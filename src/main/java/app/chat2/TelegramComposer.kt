/*
 * Builds a chat's message composer: an input row with emoji, attach and a mic-or-send button, plus
 * the attachment panel and the camera, sticker, poll and contact dialogs it opens. composer keeps
 * all of its UI state in remembered MutableStates, and panels and dialogs open and close by
 * writing those boolean flags. Each media, sticker, poll, contact or voice send goes to myGroup
 * when one is given and otherwise to conduit with toChat. rejectionMessage then turns the result
 * into onStatus text, or into onSent when it returns null. Voice messages go through
 * startRecording and then finishRecording or cancelRecording, which take the VoiceRecorder's media
 * recorder and file before stopping.
 */
@file:JvmName("TelegramComposer")
package app.chat2

import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat.ui2.PollDialog
import app.chat.ui2.StickerPicker
import app.chat.ui2.StopIcon
import app.telegram.TdClient2
import app.telegram.loadStickers
import app.telegram.sendDocument
import app.telegram.sendPhoto
import app.telegram.sendPoll
import app.telegram.sendSticker
import app.telegram.sendVideo
import app.telegram.sendVoice
import app.telegram.sendContact
import chat.model.SendResult
import app.telegram.VoiceRecorder
import app.theme.AppTheme
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// accentColor (0xFF3390EC) is the one of BotScreens.kt, in the same package.
@get:JvmName("getBarHeight")
val barHeight = 52.dp

/**
 * Lays out the attachment actions as evenly spaced icon buttons. Each callback goes straight to
 * messageRow's click. The Contact button is added only when onContact is non-null, and composer
 * passes null for a group target.
 */
@Composable
fun chatPanel(
    onGallery: () -> Unit,
    onFile: () -> Unit,
    onCamera: () -> Unit,
    onPoll: () -> Unit,
    onSticker: () -> Unit,
    onContact: (() -> Unit)? = null,
) {
    val colors = AppTheme.colors
    Surface(modifier = Modifier.fillMaxWidth(), color = colors.background) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            messageRow(Icons.Default.Add, "Gallery", onGallery)
            messageRow(Icons.Default.Email, "File", onFile)
            messageRow(Icons.Default.PlayArrow, "Camera", onCamera)
            messageRow(Icons.AutoMirrored.Filled.List, "Poll", onPoll)
            messageRow(Icons.Default.Face, "Sticker", onSticker)
            // Contacts are shared from the TDLib side only, so a group target offers none.
            if (onContact != null) messageRow(Icons.Default.Person, "Contact", onContact)
        }
    }
}

/**
 * One attachment button: a rounded, clickable column with a tinted circular icon above a one-line
 * label that ellipsizes when too long. The label also serves as the icon's content description.
 */
@Composable
fun messageRow(
    icon: ImageVector,
    label: String,
    onMore: () -> Unit,
) {
    val colors = AppTheme.colors
    Column(
        Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onMore)
            .padding(horizontal = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The badge background is the accent colour at 14% alpha, and the icon uses the full
        // accent tint.
        Surface(shape = CircleShape, color = accentColor.copy(alpha = 0.14f)) {
            Icon(
                icon,
                contentDescription = label,
                tint = accentColor,
                modifier = Modifier.padding(12.dp),
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(
            label,
            color = colors.onSurfaceVariant,
            fontSize = 11.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Full-screen camera dialog that records at most one video at a time into outputDir. The
 * DisposableEffect binds a preview and a VideoCapture built on the remembered Recorder. The round
 * button starts a recording into a new mp4 or stops the running one. The Finalize event then hands
 * the file to onCaptured, or deletes it and may report onError.
 */
@Composable
fun recordingHost(
    outputDir: File,
    onCaptured: (File) -> Unit,
    onDismiss: () -> Unit,
    onError: (String) -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The view and the Recorder are remembered, so recomposition and every lens switch reuse the
    // same instances.
    val previewView = remember { PreviewView(context) }
    val recorder = remember { Recorder.Builder().build() }
    // Provider listeners and recording events are posted through this handler, so the state writes
    // they make run on the main thread.
    val mainHandler = remember { Handler(Looper.getMainLooper()) }
    var useFrontCamera by remember { mutableStateOf(false) }
    // cameraReady enables the record button and decides whether a failed Finalize is reported;
    // capturing drives the button colour and disables the lens switch.
    var cameraReady by remember { mutableStateOf(false) }
    var capturing by remember { mutableStateOf(false) }
    // Rebinds the camera whenever the lens or the lifecycle owner changes.
    DisposableEffect(lifecycleOwner, useFrontCamera) {
        // getInstance returns a future; the listener below runs once the provider is available.
        val providerFuture = ProcessCameraProvider.getInstance(context)
        providerFuture.addListener({
            val provider = providerFuture.get()
            val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
            val selector = if (useFrontCamera) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Unbinding first releases the use cases bound for the previous lens before the
                // new selector is bound.
                provider.unbindAll()
                provider.bindToLifecycle(lifecycleOwner, selector, preview, VideoCapture.withOutput(recorder))
                cameraReady = true
            } catch (_: Exception) {
                // A binding failure leaves the record button disabled instead of surfacing an
                // error.
                cameraReady = false
            }
        }, { mainHandler.post(it) })
        // cameraReady is cleared before unbinding, so the Finalize of a recording cut off by the
        // close sees false and stays silent. The unbind goes through the same future, so it still
        // runs if the provider was not ready yet.
        onDispose {
            cameraReady = false
            providerFuture.addListener({ providerFuture.get().unbindAll() }, { mainHandler.post(it) })
        }
    }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Null means idle; a non-null value is the recording that the next tap stops.
        var activeRecording by remember { mutableStateOf<Recording?>(null) }
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())
            Row(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
                }
                Box(
                    Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(if (capturing) Color.Red else Color.White)
                        .semantics { contentDescription = if (capturing) "Stop recording" else "Record video" }
                        .clickable(enabled = cameraReady) {
                            // The same button both starts and stops: with a recording held it
                            // stops it, otherwise it starts one.
                            val current = activeRecording
                            if (current != null) {
                                current.stop()
                                activeRecording = null
                            } else {
                                // The name carries the current epoch milliseconds, so successive
                                // recordings in outputDir get distinct names.
                                val output = File(outputDir, "video-${System.currentTimeMillis()}.mp4")
                                // capturing is set before start and cleared only by Finalize, not
                                // by stop. The button stays red and the lens switch disabled until
                                // the file is finalized.
                                capturing = true
                                // The recording writes straight to the file, and its event
                                // listener runs through the main-thread handler.
                                activeRecording = recorder
                                    .prepareRecording(previewView.context, FileOutputOptions.Builder(output).build())
                                    .start({ mainHandler.post(it) }) { event ->
                                        if (event is VideoRecordEvent.Finalize) {
                                            capturing = false
                                            if (event.hasError()) {
                                                // A failed recording's file is removed before the
                                                // error is reported; one that the dialog's close cut
                                                // off (its camera unbound, cameraReady cleared) is
                                                // dropped without one.
                                                output.delete()
                                                if (cameraReady) onError("Could not record video.")
                                            } else {
                                                // The dialog does not close itself here; composer's
                                                // onCaptured hides it and sends the file.
                                                onCaptured(output)
                                            }
                                        }
                                    }
                            }
                        }
                )
                // Flipping useFrontCamera, a key of the DisposableEffect above, disposes and
                // rebinds the camera. It is disabled while capturing so a lens switch cannot
                // unbind a running recording.
                IconButton(onClick = { useFrontCamera = !useFrontCamera }, enabled = !capturing) {
                    Icon(Icons.Default.Refresh, contentDescription = "Switch camera", tint = Color.White)
                }
            }
        }
    }
}

/**
 * Replaces the input row during a voice recording, with a cancel button, a static dot, the elapsed
 * time and a stop-and-send button.
 */
@Composable
fun recordingBar(
    elapsedSeconds: Int,
    onCancel: () -> Unit,
    onStop: () -> Unit,
) {
    val colors = AppTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onCancel, modifier = Modifier.semantics { role = Role.Button }) {
            Icon(Icons.Default.Close, contentDescription = "Cancel recording", tint = colors.onSurfaceVariant)
        }
        Box(
            Modifier
                .padding(horizontal = 8.dp)
                .size(10.dp)
                .clip(CircleShape)
                .background(colors.divider)
        )
        // A negative count is shown as 0:00.
        val safeElapsed = if (elapsedSeconds < 0) 0 else elapsedSeconds
        // Minutes, then seconds padded to two digits: 75 gives "1:15" and 5 gives "0:05".
        Text(
            text = "${safeElapsed / 60}:${(safeElapsed % 60).toString().padStart(2, '0')}  ·  recording",
            modifier = Modifier.weight(1f),
            color = colors.onSurface,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        Box(
            Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(accentColor)
                .clickable(onClick = onStop)
                .semantics { role = Role.Button },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                StopIcon,
                contentDescription = "Stop and send",
                tint = Color.White,
            )
        }
    }
}

/**
 * Puts recordingBar on a full-width Surface in the background colour so it covers the input row's
 * area.
 */
@Composable
fun recordingBackground(
    elapsedSeconds: Int,
    onCancel: () -> Unit,
    onStop: () -> Unit,
) {
    val colors = AppTheme.colors
    Surface(modifier = Modifier.fillMaxWidth(), color = colors.background) {
        recordingBar(
            elapsedSeconds,
            onCancel,
            onStop
        )
    }
}

/**
 * Exported to Java as MessageInput. Holds the input text, the pending media, the recent emoji, the
 * panel and dialog flags and the voice recorder. It routes every send to myGroup or to conduit
 * with toChat.
 */
@Composable
@JvmName("MessageInput")
fun composer(
    conduit: TdClient2? = null,
    toChat: Long = 0L,
    onSendText: (String) -> Long?,
    onStatus: (String) -> Unit,
    threadId: Long? = null,
    replyToMessageId: Long? = null,
    myGroup: ChannelGroups? = null,
    onSent: () -> Unit = {},
    onAttachClicked: () -> Unit = {},
    onPickDocument: () -> Unit = {},
) {
    // Every conduit!! below depends on this: when myGroup is null, conduit is non-null.
    check(myGroup != null || conduit != null) { "TelegramComposer needs a TelegramManager or a group target" }
    val colors = AppTheme.colors
    val ctx = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    // Kept as a MutableState object so it can be handed to the gesture handler, which reads and
    // writes it; text delegates to it.
    val inputText = remember { mutableStateOf("") }
    var text by inputText
    val showEmoji = remember { mutableStateOf(false) }
    val showAttachMenu = remember { mutableStateOf(false) }
    val showStickers = remember { mutableStateOf(false) }
    val showPoll = remember { mutableStateOf(false) }
    val showCamera = remember { mutableStateOf(false) }
    val showContacts = remember { mutableStateOf(false) }
    // Picked items not yet sent, capped at nine by appendMedia. While non-empty, the Send button
    // replaces the mic.
    val pendingMedia = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val elapsedSeconds = remember { mutableIntStateOf(0) }
    val recordingVoice = remember { mutableStateOf(false) }
    // Built on the application context, so it does not hold the activity.
    val recorder = remember { VoiceRecorder(ctx.applicationContext) }
    // Leaving the chat cancels a running recording, so the microphone is not left on.
    DisposableEffect(recorder) { onDispose { cancelRecording(recorder, recordingVoice) } }
    // Recent emoji are stored here as one comma-joined string under "recent".
    val prefs: SharedPreferences = remember {
        ctx.getSharedPreferences("telegram-emoji", Context.MODE_PRIVATE)
    }
    val recent = remember {
        // A missing preference gives a default set. Empty pieces from the split are dropped, so an
        // empty stored string also yields the default set.
        mutableStateOf(
            (prefs.getString("recent", null)?.split(",")?.filter { it.isNotEmpty() } ?: emptyList())
                .ifEmpty { listOf("😀", "😂", "😍", "👍", "🙏", "😢") }
        )
    }
    // Copies of picked items are made here before upload; the folder is created on first
    // composition.
    val uploadDir = remember {
        File(ctx.cacheDir, "telegram-upload").apply { mkdirs() }
    }
    // The gallery and file pickers both feed appendMedia, so they share the nine-item limit.
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        appendMedia(onStatus, pendingMedia, uris)
    }
    val pickFiles = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        appendMedia(onStatus, pendingMedia, uris)
    }
    // A grant starts recording at once; a denial does nothing.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startRecording(keyboard, recorder, onStatus, recordingVoice)
    }
    // The camera dialog opens only after the permission is granted.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) setFlag(showCamera, true)
    }
    // Counts the seconds of the running voice recording.
    LaunchedEffect(recordingVoice.value) {
        elapsedSeconds.intValue = 0
        while (recordingVoice.value) {
            delay(1000)
            elapsedSeconds.intValue += 1
        }
    }
    // Back is intercepted only while the emoji row is open and just closes it.
    BackHandler(showEmoji.value) { setToggle(showEmoji, false) }
    // Shared with the TextField so its presses can be observed below.
    val interactionSource = remember { MutableInteractionSource() }
    // Tapping the text field closes the emoji row.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect {
            if (it is PressInteraction.Press) setToggle(showEmoji, false)
        }
    }
    // Only the input bar takes the hold-to-record gesture: the mic's slot is its right end, not the panels' below it.
    // The reply and onSent are read at the release, not keys: a send's answer taking the reply bar restarted the
    // gesture and ended a hold under way, its recording dropped.
    val reply = rememberUpdatedState(replyToMessageId)
    // Both wrappers hold the latest values, so the gesture handler reads the current reply and
    // callback without being restarted.
    val sent = rememberUpdatedState(onSent)
    Surface(color = colors.surface) { Column(Modifier.fillMaxWidth()) {
        // The gesture handler restarts only when toChat or threadId changes; the other arguments
        // are those captured at its start.
        Column(Modifier.fillMaxWidth().pointerInput(toChat, threadId) {
            awaitEachGesture(voiceRecordingCoroutine(
                onStatus, recordingVoice, inputText, ctx.applicationContext, micPermission, keyboard, recorder,
                scope, myGroup, conduit, toChat, threadId, { reply.value }, { sent.value() },
            ))
        }) {
            // While recording, the bar takes the input row's place and the text field is not
            // shown.
            if (recordingVoice.value) {
                recordingBackground(
                    elapsedSeconds.intValue,
                    CancelRecordingAction(recorder, recordingVoice),
                    {
                        // The stop button sends with the replyToMessageId and onSent of the
                        // current composition.
                        finishRecording(
                            recorder, scope, recordingVoice, onStatus, myGroup, conduit, toChat,
                            threadId, replyToMessageId, onSent,
                        )
                    },
                )
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // The keyboard is hidden before toggling, so the emoji row does not open above
                    // it.
                    IconButton(onClick = {
                        keyboard?.hide()
                        setToggle(showEmoji, !showEmoji.value)
                    }) {
                        Icon(Icons.Default.Face, contentDescription = "Emoji", tint = colors.onSurfaceVariant)
                    }
                    TextField(
                        value = text,
                        onValueChange = { text = it },
                        modifier = Modifier.weight(1f),
                        interactionSource = interactionSource,
                    )
                    // onAttachClicked fires on every tap, whether the panel is opening or closing.
                    IconButton(onClick = {
                        onAttachClicked()
                        setToggle(showAttachMenu, !showAttachMenu.value)
                    }) {
                        Icon(Icons.Default.Add, contentDescription = "Attach", tint = colors.onSurfaceVariant)
                    }
                    // The mic shows only when there is neither text nor pending media to send.
                    if (text.isBlank() && pendingMedia.value.isEmpty()) {
                        // A press here is the column's hold-to-record gesture (voiceRecordingCoroutine): a tap
                        // starts a recording that the bar below stops, a hold sends on release.
                        Box(Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                            Icon(Icons.Default.AddCircle, contentDescription = "Record voice message", tint = accentColor)
                        }
                    } else {
                        // Text is sent first through onSendText and the field cleared; its
                        // returned value is not used here. Pending media follow separately.
                        IconButton(onClick = {
                            val body = text.trim()
                            if (body.isNotEmpty()) {
                                onSendText(body)
                                text = ""
                            }
                            val media = pendingMedia.value
                            if (media.isNotEmpty()) {
                                // The list is cleared before the coroutine starts, so a second tap
                                // cannot send the same items again.
                                pendingMedia.value = emptyList()
                                // In the hub's scope, as TelegramRepository.sendFile: Back doesn't drop the
                                // items not yet sent, nor does a log-out send them from the next account.
                                val picker = conduit?.client
                                (conduit?.scope ?: scope).launch {
                                    // Items go out one by one in picked order, each send awaited
                                    // before the next copy starts.
                                    for (uri in media) {
                                        // A type the resolver cannot report becomes an empty
                                        // string, which falls through to the document branch.
                                        val mime = ctx.contentResolver.getType(uri).orEmpty()
                                        // Each item gets its own copy in uploadDir, named after the
                                        // picked file (TDLib gives a document its file's name and
                                        // type); an unreadable one is skipped. The folder is made
                                        // again here (the system may have cleared the cache).
                                        val file = withContext(Dispatchers.IO) { copyUriToFile(uri, uploadDir.apply { mkdirs() }, ctx) }?.takeIf { conduit?.client === picker } ?: continue
                                        // The MIME prefix picks the send: image/ as a photo with
                                        // its bounds, video/ as a video with its metadata,
                                        // anything else as a document.
                                        val result = when {
                                            mime.startsWith("image/") -> {
                                                val (width, height) = imageSize(file)
                                                if (myGroup != null) {
                                                    myGroup.sendPhoto(file, width, height, threadId, replyToMessageId)
                                                } else {
                                                    conduit!!.sendPhoto(toChat, file, width, height, threadId, replyToMessageId)
                                                }
                                            }
                                            mime.startsWith("video/") -> {
                                                val (duration, width, height) = videoMetadata(file)
                                                if (myGroup != null) {
                                                    myGroup.sendVideo(file, duration, width, height, threadId, replyToMessageId)
                                                } else {
                                                    conduit!!.sendVideo(toChat, file, duration, width, height, threadId, replyToMessageId)
                                                }
                                            }
                                            else -> if (myGroup != null) {
                                                myGroup.sendDocument(file, mime, threadId, replyToMessageId)
                                            } else {
                                                conduit!!.sendDocument(toChat, file, mime, threadId, replyToMessageId)
                                            }
                                        }
                                        // Each item reports on its own, so a batch of three can
                                        // call onSent three times or mix status messages with
                                        // sends.
                                        val message = rejectionMessage(result)
                                        if (message != null) onStatus(message) else onSent()
                                    }
                                }
                            }
                        }) {
                            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send", tint = accentColor)
                        }
                    }
                }
            }
        }
        if (showEmoji.value) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                // The emoji row shows the recent list, most recent first.
                recent.value.forEach { emoji ->
                    Text(
                        emoji,
                        modifier = Modifier
                            .clickable {
                                // The emoji is appended to the end of the text, not at the cursor.
                                text += emoji
                                // The tapped emoji moves to the front and its earlier copy is
                                // removed: [a, b, c] with c tapped becomes [c, a, b].
                                recent.value = listOf(emoji) + (recent.value - emoji)
                                // apply() saves the new order in the background without blocking
                                // the click.
                                prefs.edit().putString("recent", recent.value.joinToString(",")).apply()
                            }
                            .padding(8.dp),
                        fontSize = 22.sp,
                    )
                }
            }
        }
        if (showAttachMenu.value) {
            // Arguments in order: gallery, file, camera, poll, sticker, contact. Each closes the
            // panel before acting.
            chatPanel(
                {
                    setToggle(showAttachMenu, false)
                    // The gallery picker offers both images and videos.
                    pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
                },
                {
                    setToggle(showAttachMenu, false)
                    onPickDocument()
                    // onPickDocument runs before the document picker opens, and the picker accepts
                    // every MIME type.
                    pickFiles.launch(arrayOf("*/*"))
                },
                // A phone without a camera is told so (CameraX would bind none under the dialog); the camera
                // dialog opens only once the permission is granted.
                CameraLaunchAction(ctx, onStatus, cameraPermission, showAttachMenu, showCamera),
                {
                    setToggle(showAttachMenu, false)
                    setFlag(showPoll, true)
                },
                {
                    setToggle(showAttachMenu, false)
                    setFlag(showStickers, true)
                },
                if (myGroup != null) null else ({
                    setToggle(showAttachMenu, false)
                    setFlag(showContacts, true)
                }),
            )
        }
    } }
    // The picker always gets conduit. For a group target it also gets myGroup.loadStickers as a
    // loader; otherwise it gets null.
    if (showStickers.value) {
        StickerPicker(
            conduit,
            { sticker ->
                setFlag(showStickers, false)
                // Stickers, camera videos, contacts and polls are sent in the composable's own
                // scope, unlike picked media.
                scope.launch {
                    val result = if (myGroup != null) {
                        myGroup.sendSticker(sticker, threadId, replyToMessageId)
                    } else {
                        conduit!!.sendSticker(toChat, sticker, threadId, replyToMessageId)
                    }
                    val message = rejectionMessage(result)
                    if (message != null) onStatus(message) else onSent()
                }
            },
            { setFlag(showStickers, false) },
            if (myGroup != null) ({ myGroup.loadStickers() }) else null,
        )
    }
    // The dialog records into uploadDir. A captured file closes it and is sent as a video with
    // metadata read back from the file; a recording error closes it and shows the message.
    if (showCamera.value) {
        recordingHost(
            uploadDir,
            { file ->
                setFlag(showCamera, false)
                scope.launch {
                    val (duration, width, height) = videoMetadata(file)
                    val result = if (myGroup != null) {
                        myGroup.sendVideo(file, duration, width, height, threadId, replyToMessageId)
                    } else {
                        conduit!!.sendVideo(toChat, file, duration, width, height, threadId, replyToMessageId)
                    }
                    val message = rejectionMessage(result)
                    if (message != null) onStatus(message) else onSent()
                }
            },
            { setFlag(showCamera, false) },
            { message ->
                setFlag(showCamera, false)
                onStatus(message)
            },
        )
    }
    // Opened only from the contact action, which exists only when myGroup is null, so conduit is
    // non-null here.
    if (showContacts.value) {
        ShareContactDialog(
            conduit!!,
            { userId ->
                setFlag(showContacts, false)
                scope.launch {
                    // A contact is sent with a reply id but no thread id.
                    val message = rejectionMessage(conduit.sendContact(toChat, userId, replyToMessageId))
                    if (message != null) onStatus(message) else onSent()
                }
            },
            { setFlag(showContacts, false) },
        )
    }
    if (showPoll.value) {
        PollDialog(
            { question, options ->
                setFlag(showPoll, false)
                scope.launch {
                    val result = if (myGroup != null) {
                        // A poll is sent with a thread id but no reply id.
                        myGroup.sendPoll(question, options, threadId)
                    } else {
                        conduit!!.sendPoll(toChat, question, options, threadId)
                    }
                    val message = rejectionMessage(result)
                    if (message != null) onStatus(message) else onSent()
                }
            },
            { setFlag(showPoll, false) },
        )
    }
}

/**
 * Writes the flag; composer uses it to open and close its dialogs.
 */
fun setFlag(flag: MutableState<Boolean>, on: Boolean) {
    flag.value = on
}

/**
 * Writes the flag in the same way; composer uses it for the emoji row and the attachment panel.
 */
fun setToggle(flag: MutableState<Boolean>, on: Boolean) {
    flag.value = on
}

/**
 * Appends picked URIs up to a total of nine and reports once if any were left out. With 7 pending
 * and 4 picked, room is 2, so two are added and the message is shown. An empty pick, such as a
 * cancelled picker, changes nothing.
 */
fun appendMedia(
    replaySaved: (String) -> Unit,
    target: MutableState<List<Uri>>,
    uris: List<Uri>,
) {
    // The floor at 0 keeps take() from getting a negative count if the list already holds more
    // than nine.
    val room = (9 - target.value.size).coerceAtLeast(0)
    val accepted = uris.take(room)
    val merged = target.value + accepted
    val dropped = uris.size - accepted.size
    target.value = merged
    if (dropped > 0) replaySaved("You can send up to 9 at a time.")
}

fun startRecording(
    keyboard: SoftwareKeyboardController?,
    recorder: VoiceRecorder,
    onError: (String) -> Unit,
    recording: MutableState<Boolean>,
): Boolean {
    // Returns false without touching the recorder when a recording is already running.
    if (recording.value) return false
    keyboard?.hide()
    return try {
        // The flag is set only after the start succeeds, so a start that throws leaves it false
        // and reports instead.
        recorder.startVoiceRecording()
        recording.value = true
        true
    } catch (_: Exception) {
        onError("Could not start recording.")
        false
    }
}

/**
 * Stops and discards any running voice recording, then clears the flag. With nothing running it
 * only clears the flag, so the dispose call in composer is harmless when idle.
 */
fun cancelRecording(recorder: VoiceRecorder, recording: MutableState<Boolean>) {
    val media = recorder.recorder
    if (media != null) {
        // The recorder and file are detached before stop, so a later cancel or finish finds
        // nothing left to stop.
        recorder.recorder = null
        val out = recorder.outputFile
        recorder.outputFile = null
        try {
            media.stop()
        } catch (_: Exception) {
            // stop() fails when nothing was captured; the file is discarded either way.
        } finally {
            // Release and delete run whether or not stop threw.
            media.release()
            out?.delete()
        }
    }
    recording.value = false
}

/**
 * Stops the running voice recording and sends it with its length in whole seconds. It reports "too
 * short" when nothing was running, no file was set, or stop threw.
 */
fun finishRecording(
    recorder: VoiceRecorder,
    scope: CoroutineScope,
    recording: MutableState<Boolean>,
    onError: (String) -> Unit,
    myGroup: ChannelGroups?,
    conduit: TdClient2?,
    chatId: Long,
    threadId: Long?,
    replyToMessageId: Long?,
    onSent: () -> Unit,
) {
    // Cleared first, so the input row returns and the elapsed-seconds counter stops even if no
    // recording was running.
    recording.value = false
    val media = recorder.recorder
    val captured: Pair<File, Int>? = if (media == null) null else {
        val out = recorder.outputFile
        recorder.recorder = null
        recorder.outputFile = null
        try {
            media.stop()
            // Whole seconds since startedAtMillis, with a floor of 1: 400 ms gives 0 and is raised
            // to 1, and 2,900 ms gives 2.
            val seconds = (((System.currentTimeMillis() - recorder.startedAtMillis) / 1000L)
                .toInt()).coerceAtLeast(1)
            out?.let { it to seconds }
        } catch (_: Exception) {
            // A recording whose stop throws is deleted and then reported as too short.
            out?.delete()
            null
        } finally {
            media.release()
        }
    }
    if (captured == null) {
        onError("Recording was too short.")
    } else {
        val file = captured.first
        val durationSeconds = captured.second
        // The send runs in the caller's scope; the voice file is not deleted afterwards here.
        scope.launch {
            val result = if (myGroup != null) {
                myGroup.sendVoice(file, durationSeconds, threadId, replyToMessageId)
            } else {
                conduit!!.sendVoice(chatId, file, durationSeconds, threadId, replyToMessageId)
            }
            val message = rejectionMessage(result)
            if (message != null) onError(message) else onSent()
        }
    }
}

/**
 * Maps a send result to user text. null means accepted (pending). Any other result is cast to
 * Failure, so a further SendResult subtype would throw ClassCastException here.
 */
fun rejectionMessage(result: SendResult): String? {
    if (result is SendResult.Pending) return null
    val reason = (result as SendResult.Failure).reason
    // Known reason codes map to fixed texts; any other code is shown as it is, in parentheses.
    return when (reason) {
        "file_too_large" -> "Telegram caps files at 2 GB."
        "network" -> "Couldn't reach Telegram \u2014 try again."
        else -> "Not sent ($reason)."
    }
}

/**
 * Reads only the image header through inJustDecodeBounds, without decoding pixels. An unreadable
 * file leaves the out sizes at -1, which the floor turns into 1, so the result is never below 1x1.
 */
fun imageSize(file: File): Pair<Int, Int> {
    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.absolutePath, opts)
    return opts.outWidth.coerceAtLeast(1) to opts.outHeight.coerceAtLeast(1)
}

/**
 * Returns the duration in whole seconds and the width and height, each at least 1. A missing value
 * falls back to 0 for the duration or 1 for a side, and any exception gives (0, 1, 1).
 */
fun videoMetadata(file: File): Triple<Int, Int, Int> {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(file.absolutePath)
        val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            ?.toLongOrNull() ?: 0L
        Triple(
            (durationMs / 1000L).toInt().coerceAtLeast(0),
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                ?.coerceAtLeast(1) ?: 1,
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                ?.coerceAtLeast(1) ?: 1,
        )
    } catch (_: Exception) {
        Triple(0, 1, 1)
    } finally {
        // A failing release is swallowed, so it cannot replace the result already computed.
        runCatching { retriever.release() }
    }
}
