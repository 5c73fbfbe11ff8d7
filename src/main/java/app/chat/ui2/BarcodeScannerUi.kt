package app.chat.ui2

import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.chat2.ImageAnalysisTask
import app.chat2.LinkCodeTask
import app.chat2.QrAnalyzer
import app.scan.ScanState
import app.telegram.TelegramRepository
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The scanner screen's helpers: the QR decoder shared by every scan and the busy flag. */
object BarcodeScannerUi {
    private val scanner = v4.a_2()

    /** The text of the QR code in [bitmap], or null when it holds none. */
    fun decodeBitmap(bitmap: Bitmap): String? = synchronized(scanner) { scanner.process(bitmap) }

    fun setBusy(state: MutableState<Any?>, busy: Boolean) {
        state.value = busy
    }

    fun readFlag(state: MutableState<Boolean>): Boolean = state.value

    /** A notice in place of the camera: [title] over [text], centred. */
    @Composable
    fun renderErrorMessage(title: String, text: String) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(title, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            Text(text, Modifier.padding(top = 8.dp), fontSize = 14.sp, textAlign = TextAlign.Center)
        }
    }

    /**
     * The camera's preview with [scanner] reading the frames (QrAnalyzer, on its own thread); the
     * first code found goes to [onScanned]. The camera provider binds both to [lifecycleOwner] once
     * it is ready (ImageAnalysisTask); when it can't, a notice takes the preview's place.
     */
    @Composable
    fun renderCameraPreview(lifecycleOwner: LifecycleOwner, scanner: ScanState, onScanned: (String) -> Unit) {
        val context = LocalContext.current
        val previewView = remember { PreviewView(context) }
        val frontCamera = remember { mutableStateOf(false) }
        val cameraFailed = remember { mutableStateOf(false) }
        val currentOnScanned by rememberUpdatedState(onScanned)
        DisposableEffect(lifecycleOwner, scanner) {
            val analysisThread = Executors.newSingleThreadExecutor()
            // KEEP_ONLY_LATEST drops the frames that arrive while the scanner is still busy.
            val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
            analysis.setAnalyzer(analysisThread, QrAnalyzer(scanner) { code -> currentOnScanned(code) })
            val provider = Ref.ObjectRef<Any?>()
            val future = ProcessCameraProvider.getInstance(context)
            future.addListener(
                ImageAnalysisTask(future, lifecycleOwner, analysis, provider, previewView, frontCamera, cameraFailed, 0),
                ContextCompat.getMainExecutor(context),
            )
            onDispose {
                (provider.element as? ProcessCameraProvider)?.unbindAll()
                analysisThread.shutdown()
            }
        }
        if (cameraFailed.value) {
            renderErrorMessage("The camera could not start.", "Scan the code from a saved image instead.")
        } else {
            AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())
        }
    }

    /** Resolves a scanned [code] in [scope]; [onLinked] gets what it names, [errorState] why not. */
    fun linkScannedCode(
        scope: CoroutineScope,
        repository: TelegramRepository,
        onLinked: (Any?) -> Unit,
        busyState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        code: String,
    ) {
        scope.launch(block = LinkCodeTask(repository, code, onLinked, busyState, errorState))
    }
}
