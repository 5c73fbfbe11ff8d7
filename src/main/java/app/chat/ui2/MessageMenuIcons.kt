package app.chat.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.ui.graphics.vector.ImageVector

/** The message menu's icons ([app.ui.ComposableLambdas] kinds 13, 15, 17, 18), from material-icons-extended. */
object BubbleIcon {
    @JvmStatic
    fun icon(): ImageVector = Icons.Filled.ChatBubble
}

/** Beside the Copy label. */
object SecondaryIcon {
    @JvmStatic
    fun icon(): ImageVector = Icons.Filled.ContentCopy
}

/** Beside the Forward label. */
object ThirdIcon {
    @JvmStatic
    fun icon(): ImageVector = ForwardIcons.getForward()
}

/** Beside the Delete label. */
object FourthIcon {
    @JvmStatic
    fun icon(): ImageVector = DeleteIcons.getDelete()
}
