/*
 * Acts as one callback whose behaviour caseIndex picks. The cases build the contacts section of a
 * lazy list, set voice-button semantics, handle a picked image or scanned QR text, bind a QR
 * camera analyser, start a map job, load chat data for a message, or update call state. The six
 * constructor slots are untyped, and each case casts them differently, so a wrong pairing fails
 * with a ClassCastException. Every case but 4 returns Unit, and case 4 returns a camera disposer.
 */
package app.ui

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.lifecycle.LifecycleOwner
import app.actions.ScannerHolderActions
import app.actions.SessionStateActions
import app.chat2.HandlerExecutor
import app.chat2.QrAnalyzer
import app.chat2.RecordVoiceAction
import app.chat2.ScanImageTask
import app.contacts.ContactSlotResolver
import app.contacts.DwGraph
import app.account.FetchChatItem
import app.account.LoadChatState
import app.account.MediaItem
import app.telegram.ChatSession
import app.telegram.TdClient2
import callbacks.MainThreadCallback
import camera.BindCameraTask
import camera.CameraPreview
import com.google.android.gms.maps.MapView
import chat.model.ChatMessage2
import chat.model.ContactEntry
import effects.CameraDisposer
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import launcher.LauncherHandle
import maps.LatLng2Job
import maps.MapConfig
import maps.MapListeners
import platform.UiPlatformHandle
import scan.QrDecoder
import theme.AppColors

class ChatScreenLambda2(
    val context: Any?,
    val dataList: Any?,
    val viewModel: Any?,
    val callback: Any?,
    val extra: Any?,
    val repository: Any?,
    val caseIndex: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val desc = p1 as LazyListScope
                val status = context as ConnectionState
                val colors = viewModel as AppColors
                // DISCONNECTED shows only the not-connected item, and the contact rows are
                // skipped.
                if (status === ConnectionState.DISCONNECTED) {
                    desc.item(key = "tg-not-connected", content = ContentLambda2(colors, 0, callback as () -> Unit))
                } else {
                    // A failed load still lists whatever entries were passed, below the failure
                    // item.
                    if (status === ConnectionState.FAILED) {
                        desc.item(key = "tg-load-failed", content = ContactsEmptyState(colors, 1))
                    }
                    val list = dataList as List<ContactEntry>
                    // Lazy list keys must be unique, so each roomId may appear only once in the
                    // list.
                    list.forEach { entry ->
                        desc.item(key = "tg-${entry.roomId}", content = ContactListItem(entry, extra as ContactSlotResolver, repository as (Any?) -> Unit, 2))
                    }
                    // The empty-book item appears only for LOADED with an empty list, so a FAILED
                    // empty list shows just the failure item.
                    if (status === ConnectionState.LOADED && list.isEmpty()) {
                        desc.item(key = "tg-empty-book", content = ContactsEmptyState(colors, 2))
                    }
                }
            }
            1 -> {
                val desc = p1 as SemanticsPropertyReceiver
                desc.role = Role.Button
                desc.contentDescription = "Record voice message"
                desc.onClick(label = "Record voice message", action = RecordVoiceAction(context as Context, dataList as LauncherHandle, viewModel as UiPlatformHandle, callback as ChatSession, repository as (Any?) -> Unit, extra as MutableState<*>))
            }
            2 -> {
                // A null Uri changes nothing. Otherwise the flag is set and the string state is
                // cleared before the scan task starts, so the task begins from those values.
                val uri = p1 as Uri?
                if (uri != null) {
                    (dataList as MutableState<Boolean>).value = true
                    (viewModel as MutableState<String?>).value = null
                    (context as CoroutineScope).launch(block = ScanImageTask(callback as Context, uri, viewModel, dataList, context, extra as TdClient2, repository as (Any?) -> Unit, null))
                }
            }
            3 -> {
                // The flag in context is cleared before the scan is launched with the decoded
                // text.
                val qr = p1 as String
                (context as MutableState<Boolean>).value = false
                ScannerHolderActions.launchScan(dataList as CoroutineScope, viewModel as TdClient2, repository as (Any?) -> Unit, callback as MutableState<Boolean>, extra as MutableState<Boolean>, qr)
            }
            4 -> {
                val scanner = context as QrDecoder
                val ctx = dataList as Context
                val onResult = repository as (Any?) -> Unit
                val lifecycleOwner = viewModel as LifecycleOwner
                val preview = callback as CameraPreview
                val mutableState = extra as MutableState<*>
                // This main-looper handler both delivers decode results and runs the
                // camera-binding listener.
                val handler = Handler(Looper.getMainLooper())
                // A single background thread means frames are analysed one at a time.
                val service = Executors.newSingleThreadExecutor()
                // KEEP_ONLY_LATEST drops frames that arrive while one is being analysed and keeps
                // only the newest, so decoding never builds a queue.
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                // Frames are decoded on the background executor; results are posted back to the main thread
                analysis.setAnalyzer(service, QrAnalyzer(scanner, MainThreadCallback(handler, 8, onResult)))
                // Starts empty, and the same reference goes to the binding task and to the
                // returned disposer, so both share whatever it holds.
                val cameraRef = Ref.ObjectRef<Any?>()
                val providerFuture = ProcessCameraProvider.getInstance(ctx)
                providerFuture.addListener(BindCameraTask(providerFuture, lifecycleOwner, analysis, cameraRef, preview, mutableState, 1), HandlerExecutor(handler, 2))
                // The disposer receives the shared camera reference and the analysis executor.
                return CameraDisposer(cameraRef, 9, service)
            }
            5 -> {
                val mapView = p1 as MapView
                val state = extra as MutableState<Job?>
                // Launches only when no job is stored, and storing the new Job makes later calls
                // do nothing while the state holds it.
                if (!(state.value != null)) {
                    val content = (repository as MutableState<*>).value as Function2<*, *, *>
                    val block = LatLng2Job(mapView, callback as MapListeners, viewModel as CompositionContext, dataList as MapConfig, content, null)
                    state.value = (context as CoroutineScope).launch(block = block)
                }
            }
            6 -> {
                // A null chat id skips the fetch entirely.
                val me = p1 as ChatMessage2
                (context as Long?)?.let { chatId ->
                    val state = repository as MutableState<Any?>
                    (dataList as CoroutineScope).launch(block = FetchChatItem(viewModel as DwGraph, chatId, me, callback as MutableState<Any?>, extra as MutableState<Any?>, state, null))
                }
            }
            7 -> {
                val me = p1 as ChatMessage2
                val graph = context as DwGraph
                val sender = graph.timingBuilder.getClient()
                val chatId = (dataList as MediaItem).chatId
                // A null result from getChatMessageIds means nothing is selected or cleared and no
                // load starts.
                sender.getChatMessageIds(chatId, me.uid)?.let { pair ->
                    (callback as MutableState<Any?>).value = me
                    // pendingId and the repository state are set to null before the launch, so the
                    // new job starts from cleared values.
                    val pendingId = extra as MutableState<Any?>
                    pendingId.value = null
                    (repository as MutableState<Any?>).value = null
                    (viewModel as CoroutineScope).launch(block = LoadChatState(graph, pair, pendingId, null))
                }
            }
            else -> {
                // Every other caseIndex, including negatives, passes the message and all six slots
                // to updateCallState.
                val state = p1 as ChatMessage2
                SessionStateActions.updateCallState(context as DwGraph, dataList as String, viewModel as CoroutineScope, callback as MutableState<Any?>, extra as MutableState<Any?>, repository as MutableState<Any?>, state)
            }
        }
        return Unit
    }
}
