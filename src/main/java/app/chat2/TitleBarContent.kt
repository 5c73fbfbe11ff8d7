package app.chat2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui.TitleIconContent

class TitleBarContent(
    private val body: () -> Unit,
    private val labels: AppColors,
    val index: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Index 0 shows the plain title with icon argument 20. Any other index shows the search title
     * with 22. Nothing else differs between the branches.
     */
    private val content: @Composable () -> Unit = {
        if (index == 0) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each branch uses its own key, so the two icon lambdas never share a remembered
                // slot.
                val icon = rememberComposableLambda(-635471976, true, TitleIconContent(labels, 20))
                IconButton(onClick = body, content = icon as @Composable () -> Unit)

                Text(text = "Telegram", color = labels.textColor, fontWeight = FontWeight.SemiBold)
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val icon = rememberComposableLambda(1779635893, true, TitleIconContent(labels, 22))
                IconButton(onClick = body, content = icon as @Composable () -> Unit)

                Text(text = "Search Telegram", color = labels.textColor, fontWeight = FontWeight.SemiBold)
            }
        }
    }

    /**
     * When the low two bits of changed equal 2, the caller saw no change. If the composer is also
     * skipping, the previous output is kept and the content is not run again.
     */
    override fun invoke(composer: Composer, changed: Int) {
        if ((3 and changed) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // A composable lambda runs as a (Composer, Int) function with the caller's composer
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
