package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.InitialsAvatar
import app.telegram.AvatarCache
import app.ui.renderContent

/** A chat's round avatar with its initials, in the lowered call shape ([app.ui.ForwardScreenLambda] branch 1). */
object AvatarKt {
    /** [size] in dp; bit 3 of [defaults] takes the default 40. */
    fun Avatar(name: String, key: String, cache: AvatarCache, size: Float, composer: Composer, changed: Int, defaults: Int) {
        val dp = if (defaults and 8 != 0) 40f else size
        composer.renderContent { Avatar(name, key, dp) }
    }
}

@Composable
private fun Avatar(name: String, key: String, size: Float) {
    InitialsAvatar(name, null, key, size.dp, (size * 0.4f).sp)
}
