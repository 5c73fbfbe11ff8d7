package app.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** The "Calls" header's back button icon ([app.ui.ScreenLambda] kind 4). */
object InviteKeys {
    val open: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
}

/** The close icon of the "Contact Added" notice ([app.ui.ScreenLambda] kind 5). */
object ProfileKeys {
    val avatar: @Composable () -> Unit = { Icon(Icons.Filled.Close, contentDescription = "Close") }
}

/** The chat action dialog's dismiss label ([app.ui.ScreenLambda] kind 6). */
object ChatKeys {
    val chatKeyA: @Composable RowScope.() -> Unit = { ButtonContent.CancelDialogButton(this) }
}

/** Button labels of [app.ui.ScreenLambda] kind 7 and its last kind. */
object ThreadKeys {
    val threadKeyE: @Composable RowScope.() -> Unit = { ButtonContent.DoneButton(this) }
    val threadKeyB: @Composable RowScope.() -> Unit = { ButtonContent.CancelButton(this) }
}
