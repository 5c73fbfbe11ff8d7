package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/**
 * Kind 0: search field decoration that shows a placeholder while the query is empty.
 * Kind 1: section header text of a lazy list.
 */
class SearchBarContent private constructor(
    private val kind: Int,
    private val colors: AppColors,
    private val text: String,
) : @Composable (Any?) -> Unit {
    /**
     * Argument order picks the kind: colors first builds a header (1), query first builds the
     * search field (0).
     */
    constructor(colors: AppColors, header: String) : this(1, colors, header)

    constructor(query: String, colors: AppColors) : this(0, colors, query)

    @Composable
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val innerTextField = value as @Composable () -> Unit
                // While the query is empty the placeholder is composed beneath the inner
                // field.
                Box {
                    if (text.isEmpty()) {
                        Text("Search contacts", color = colors.hint, fontSize = 14.sp)
                    }
                    innerTextField()
                }
            }
            else -> {
                // Headers span the full width, inset 4 dp at the start with 8 dp above.
                Text(
                    text,
                    modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 8.dp),
                    color = colors.secondaryText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
