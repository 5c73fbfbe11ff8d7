/*
 * PanelContent draws a panel whose kind is fixed by the public constructor used. Both constructors
 * pack their differently typed arguments into the same untyped fields, and invoke casts those
 * fields back according to kind. Each branch keeps its click handler in remember so recompositions
 * reuse it.
 */
package app.ui

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.account.ButtonContent
import app.chat.ui.EarlierMessagesNotice
import app.chat2.DeferredAction
import app.data.Config
import kotlinx.coroutines.CoroutineScope

// kind 0 shows the earlier-messages notice, kind 1 the submit button
class PanelContent private constructor(
    private val kind: Int,
    private val source: CoroutineScope,
    private val flagState: MutableState<Boolean>,
    private val config: Any,
    private val tag: String,
    private val action: Any,
    private val textState: MutableState<*>,
    private val extraState: MutableState<*>
) {
    /**
     * Stores key in tag and the message list in action; the kind 0 branch of invoke depends on
     * this when it casts them back.
     */
    constructor(
        scope: CoroutineScope,
        flagState: MutableState<Boolean>,
        config: Config,
        key: String,
        fetchKey: androidx.compose.runtime.snapshots.SnapshotStateList<chat.model.ChatMessage2>,
        textState: MutableState<*>,
        extraState: MutableState<*>
    ) : this(0, scope, flagState, config, key, fetchKey, textState, extraState)

    constructor(
        tag: String,
        source: CoroutineScope,
        config: Any,
        action: () -> Unit,
        flagState: MutableState<Boolean>,
        textState: MutableState<*>,
        extraState: MutableState<*>
    ) : this(1, source, flagState, config, tag, action, textState, extraState)

    @Composable
    operator fun invoke() {
        if (kind == 0) {
            // In kind 0, extraState and textState must hold Boolean values, or these casts throw.
            val first = extraState.value as Boolean
            val second = flagState.value
            val third = textState.value as Boolean
            // The handler is rebuilt only when one of these references changes, not when the
            // values inside the states change.
            val loadEarlier = remember(
                source,
                flagState,
                config,
                tag,
                action,
                textState,
                extraState
            ) {
                LoadEarlierHandler(source, flagState, config as Config, tag, action as androidx.compose.runtime.snapshots.SnapshotStateList<chat.model.ChatMessage2>, textState, extraState)
            }
            EarlierMessagesNotice(first, second, third, loadEarlier as () -> Unit)
        } else {
            val enabled = flagState.value
            val text = textState.value as String
            // The button is enabled only when the flag is false and the text is non-blank and,
            // trimmed as the rename sends it, differs from tag.
            val isBlank = !enabled && !text.isBlank() && (text.trim() != tag)
            // Keyed only on source, config and action, so passing new state objects alone keeps
            // the earlier DeferredAction.
            val loadTrigger = remember(
                source,
                config,
                action
            ) {
                (DeferredAction(source, config, action as () -> Unit, flagState, extraState, textState, 8))
            }
            Button(
                onClick = loadTrigger as () -> (Unit),
                enabled = isBlank,
            ) { ButtonContent.RenameButton(this) }
        }
    }
}
