package app.chat2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui2.ArrowBackIcons
import app.theme.AppColors
import app.ui.renderContent

/** Header bar content by [kind]: 0 is the Telegram screen's bar, a back button and the title. */
class HeaderContent(
    private val onBack: () -> Unit,
    private val colors: AppColors,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        composer.renderContent {
            Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(ArrowBackIcons.getArrowBack(), "Back", tint = colors.primaryText) }
                Text("Telegram", color = colors.primaryText, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
