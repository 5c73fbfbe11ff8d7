/*
 * Draws the decoration around a text field. When handed the field's inner content, it shows a grey
 * hint while the shared text state is empty and the inner field once text exists. Only the hint
 * changes with kind: kinds 0 and 1 say Search at 14 sp, kind 4 says Broadcast a post… at 15 sp,
 * and every other kind, including unlisted ones, says Message at 15 sp.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import app.theme.AppColors

// Shows a placeholder while the text is empty, otherwise the inner text field.
class LabelledContent(
    private val style: AppColors,
    private val textState: MutableState<String>,
    private val kind: Int,
) : @Composable (@Composable () -> Unit) -> Unit {
    /**
     * Reading textState.value during composition subscribes this call to the state. Typing the
     * first character or clearing the field therefore recomposes it and swaps the hint and the
     * field.
     */
    @Composable
    override fun invoke(inner: @Composable () -> Unit) {
        when (kind) {
            0 -> if (textState.value.isEmpty()) {
                // The hint colour comes from the supplied AppColors secondaryText, so it follows
                // whatever palette the caller passes.
                Text("Search", color = style.secondaryText, fontSize = 14.sp)
            } else {
                // When there is text, only inner is drawn and no hint is laid over it. When the
                // text is empty, inner is not called in this branch.
                inner()
            }
            1 -> if (textState.value.isEmpty()) {
                Text("Search", color = style.secondaryText, fontSize = 14.sp)
            } else {
                inner()
            }
            2 -> if (textState.value.isEmpty()) {
                Text("Message", color = style.secondaryText, fontSize = 15.sp)
            } else {
                inner()
            }
            3 -> if (textState.value.isEmpty()) {
                Text("Message", color = style.secondaryText, fontSize = 15.sp)
            } else {
                inner()
            }
            4 -> if (textState.value.isEmpty()) {
                Text("Broadcast a post…", color = style.secondaryText, fontSize = 15.sp)
            } else {
                inner()
            }
            5 -> if (textState.value.isEmpty()) {
                Text("Message", color = style.secondaryText, fontSize = 15.sp)
            } else {
                inner()
            }
            6 -> if (textState.value.isEmpty()) {
                Text("Message", color = style.secondaryText, fontSize = 15.sp)
            } else {
                inner()
            }
            else -> if (textState.value.isEmpty()) {
                Text("Message", color = style.secondaryText, fontSize = 15.sp)
            } else {
                inner()
            }
        }
    }
}
