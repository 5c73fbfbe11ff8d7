package app.accessibility

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

/** A bare icon button's semantics: it reads as a button. */
val iconButtonSemantics: SemanticsPropertyReceiver.() -> Unit = { role = Role.Button }

/** A bare text field's semantics: its own editable-text semantics stand; nothing is added. */
val textFieldSemantics: SemanticsPropertyReceiver.() -> Unit = {}
