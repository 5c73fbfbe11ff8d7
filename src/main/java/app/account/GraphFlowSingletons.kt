package app.account

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The fixed slots of the group-call picker dialog; picking a group row is its confirmation. */
object GraphFlowSingletons {
    val confirmButton: @Composable () -> Unit = {}

    val title: @Composable () -> Unit = {
        Text("Group call")
    }
}
