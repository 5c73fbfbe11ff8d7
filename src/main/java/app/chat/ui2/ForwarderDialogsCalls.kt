/*
 * Draws the forward dialog's progress line: showStatusText takes the text, a Composer and its
 * changed flags, and hands a content block to renderContent to run against that composer. The row
 * reads the app theme's colours when it runs.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.AppTheme
import app.ui.renderContent

/** The forward dialog's status line ([app.ui.ForwardScreenLambda] branch 3): a spinner in the primary colour and the text. */
object ForwarderDialogs {
    fun showStatusText(text: String, composer: Composer, changed: Int) = composer.renderContent {
        val colors = AppTheme.colors
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An indeterminate spinner, since no progress value is given, kept at 20 dp.
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = colors.primary)
            Spacer(Modifier.width(12.dp))
            Text(text, color = colors.onSurfaceVariant, fontSize = 13.sp)
        }
    }
}
