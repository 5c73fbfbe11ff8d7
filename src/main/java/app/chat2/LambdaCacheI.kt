package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

/** The group chat screen's "Load earlier messages" button label ([LoadEarlierItem], which shows its own loading text). */
object LambdaCacheI {
    @JvmField
    val lambdaswitch: Function3<RowScope, Composer, Int, Unit> = ActionButtons.LoadEarlierMessages
}
