package app.account

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.telegram.TelegramGroupRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Runs for each [GroupPickerState.pickCount]: past the first (0), it waits for the Telegram
 * groups to load, then opens the picker, or says there is no group to call.
 */
internal class GroupPickerEffect(
    private val flow: GroupPickerState,
    private val context: Context,
    private val groups: State<List<TelegramGroupRow>?>,
    private val showGroupPicker: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (flow.pickCount.value == 0) return
        val rows = snapshotFlow { groups.value }.filterNotNull().first()
        if (rows.isEmpty()) {
            Toast.makeText(context, "No Telegram groups to call.", Toast.LENGTH_SHORT).show()
        } else {
            showGroupPicker.value = true
        }
    }
}
