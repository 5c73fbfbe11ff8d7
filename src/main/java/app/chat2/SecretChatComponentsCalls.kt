package app.chat2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.CallStatus
import app.ui.AppTheme
import app.ui.renderContent

/** The bar of a running 1:1 call ([app.ui.ForwardScreenLambda] branch 7), in the lowered call shape. */
object SecretChatComponents {
    const val zeroPadding = 0

    fun ActiveCallBar(status: CallStatus, elapsedSeconds: Long, onClick: () -> Unit, composer: Composer, changed: Int) =
        composer.renderContent { ActiveCallBar(status, elapsedSeconds, onClick) }
}

/** "Call · m:ss" across the top in the accent colour; a tap runs [onClick] (back to the call). */
@Composable
private fun ActiveCallBar(status: CallStatus, elapsedSeconds: Long, onClick: () -> Unit) {
    val label = if (status.isVideo) "Video call" else "Call"
    val time = "%d:%02d".format(elapsedSeconds / 60, elapsedSeconds % 60)
    Text(
        "$label · $time",
        Modifier.fillMaxWidth().background(AppTheme.colors.accent).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color.White,
        fontSize = 13.sp,
    )
}
