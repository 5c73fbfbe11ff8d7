/*
 * Draws a full-width title row with a back button that runs the given callback and a bold title
 * whose text depends on index. It is exposed as a (Composer, Int) function so that it can be
 * called directly with a composer. invoke skips the group when Compose reports that nothing
 * changed, and otherwise runs the stored content.
 */
package app.chat2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppColors

class TitleBarContent(
    private val body: () -> Unit,
    private val labels: AppColors,
    val index: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Index 0 shows the plain title, any other index the search title; each leads with a back
     * button that runs [body]. Nothing else differs between the branches.
     */
    private val content: @Composable () -> Unit = {
        if (index == 0) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = body) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = labels.text) }

                Text(text = "Telegram", color = labels.text, fontWeight = FontWeight.SemiBold)
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = body) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = labels.text) }

                Text(text = "Search Telegram", color = labels.text, fontWeight = FontWeight.SemiBold)
            }
        }
    }

    /**
     * Passing 0 as the changed flags to content leaves its inputs marked uncertain, so content
     * does not skip on its own.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2, the caller reports no parameter changes; if
        // the composer also allows skipping, the previous output is kept and content does not run.
        if ((3 and changed) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // A composable lambda runs as a (Composer, Int) function with the caller's composer
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
