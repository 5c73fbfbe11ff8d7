package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.renderContent

/** The delete dialog's fixed parts ([app.chat.ui2.DeleteMessageUi]): no confirm button (the choices are its buttons) and the title. */
object DeleteDialogSingletons {
    val confirmButton: @Composable () -> Unit = {}
    val title: @Composable () -> Unit = { Text("Delete message?") }
}

/** A button's label text, in the lowered shape (scope, composer, changed) that [ActionSection] hands its buttons. */
private class ButtonLabel(private val text: String) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        composer.renderContent { Text(text) }
    }
}

/** The labels of the delete dialog's two choices ([ActionSection]). */
object ActionButtonContents {
    val primary: Function3<RowScope, Composer, Int, Unit> = ButtonLabel("Delete for me")
    val secondary: Function3<RowScope, Composer, Int, Unit> = ButtonLabel("Delete for everyone")
}
