package app.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.media2.CallFormat
import app.ui.renderContent
import java.time.ZoneId

/** A time of day as [CallFormat.formatTime] writes it, in the lowered (composer, changed) shape [app.calls.ui.FlowOperator] kind 1 calls. */
fun TimestampText(epochMillis: Long, composer: Composer, changed: Int) = composer.renderContent {
    Text(CallFormat.formatTime(epochMillis, ZoneId.systemDefault()))
}
