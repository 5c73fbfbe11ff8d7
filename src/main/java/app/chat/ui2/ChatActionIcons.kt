package app.chat.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Forward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Groups
import androidx.compose.ui.graphics.vector.ImageVector

/** The chat menu's ([app.account.ChatActions]) Forward icon, from material-icons-extended. */
object ForwardIcons {
    fun getForward(): ImageVector = Icons.AutoMirrored.Filled.Forward
}

/** The chat menu's Delete icon. */
object DeleteIcons {
    fun getDelete(): ImageVector = Icons.Filled.Delete
}

/** The chat menu's Group call icon. */
object GroupCallIcons {
    fun getGroupCall(): ImageVector = Icons.Filled.Groups
}
