/*
 * Implements a two-argument function whose behaviour is picked by caseIndex: case 0 consumes a
 * pointer change and launches an offset animation, case 7 launches a contact lookup, and every
 * other case calls a composable with the three captured values and the Composer passed as p1. Each
 * branch casts the captured values and the call arguments to the types it expects. A caller must
 * therefore pair each caseIndex with matching argument types, or invoking it throws a
 * ClassCastException. The changed parameter is accepted but not stored.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.lifecycle.LifecycleOwner
import app.account.ChatScaffold
import app.account.LookupRecordAction
import app.account.RoomScreen
import app.chat.ui.MessageBubble
import app.chat.ui2.ChatSection
import app.chat.ui2.EmptyStateMessage
import app.chat.ui2.renderBarcodeDialog
import app.chat.ui2.renderCameraPreview
import app.chat.ui2.PhotoDialog as renderErrorMessage
import app.chat.ui2.renderPermissionGate
import chat.model.ContactEntry
import app.scanner.CameraScanner
import app.tdapi.TdClient2
import app.telegram.TelegramRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DispatchLambda(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    @Suppress("UNUSED_PARAMETER") changed: Int,
    val caseIndex: Int,
) : (Any?, Any?) -> Unit {
    /**
     * This constructor is for branches whose first captured value is a CoroutineScope, and it
     * fills changed with 0.
     */
    constructor(
        scope: CoroutineScope,
        secondArg: Any?,
        thirdArg: Any?,
        caseIndex: Int,
    ) : this(scope, secondArg, thirdArg, 0, caseIndex)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) {
        when (caseIndex) {
            // consume() marks the pointer change as handled before the animation starts; p2 is
            // cast to Float and handed to AnimateToOffsetJob with the captured Animatable and int
            // state.
            0 -> {
                (p1 as PointerInputChange).consume()
                (firstArg as CoroutineScope).launch(
                    block = AnimateToOffsetJob(
                        secondArg as Animatable<Float, AnimationVector1D>,
                        p2 as Float,
                        thirdArg as MutableIntState
                    )
                )
            }

            1 -> {
                // In the composable branches p1 must be the current Composer, and p2 is ignored;
                // the fixed number is passed through updateChangedFlags as that call's changed
                // flags.
                MessageBubble(firstArg as String, secondArg as String, thirdArg as (() -> Unit), p1 as Composer, updateChangedFlags(385))
            }

            2 -> {
                renderBarcodeDialog(firstArg as TdClient2, secondArg as (String) -> Unit, thirdArg as (() -> Unit), p1 as Composer, updateChangedFlags(441))
            }

            3 -> {
                renderPermissionGate(firstArg as CameraScanner, secondArg as (() -> Unit), thirdArg as (Any) -> Unit, p1 as Composer, updateChangedFlags(49))
            }

            4 -> {
                renderCameraPreview(firstArg as LifecycleOwner, secondArg as CameraScanner, thirdArg as (Any) -> Unit, p1 as Composer, updateChangedFlags(1))
            }

            5 -> {
                ChatSection(firstArg as List<Any>, secondArg as (Any) -> Unit, thirdArg as Modifier, p1 as Composer, updateChangedFlags(1))
            }

            6 -> {
                // This calls app.chat.ui2.PhotoDialog, imported under the alias
                // renderErrorMessage.
                renderErrorMessage(firstArg as O0.h_2, secondArg as String, thirdArg as () -> Unit, p1 as Composer, updateChangedFlags(1))
            }

            // Here p1 must be a ContactEntry and p2 a nullable Long; both go to LookupRecordAction
            // together with the captured callback and repository.
            7 -> {
                (firstArg as CoroutineScope).launch(
                    block = LookupRecordAction(secondArg as () -> Unit, thirdArg as TelegramRepository, p1 as ContactEntry, p2 as Long?)
                )
            }

            8 -> {
                ChatScaffold(firstArg as TelegramRepository, secondArg as String, thirdArg as () -> Unit, p1 as Composer, updateChangedFlags(385))
            }

            9 -> {
                RoomScreen(firstArg as TelegramRepository, secondArg as String, thirdArg as (String) -> Unit, p1 as Composer, updateChangedFlags(385))
            }

            else -> {
                // Any caseIndex outside 0 to 9, including negative ones, falls through to
                // EmptyStateMessage, so an unexpected index renders instead of failing on the
                // index itself.
                EmptyStateMessage(firstArg as String, secondArg as String, thirdArg as Modifier, p1 as Composer, updateChangedFlags(55))
            }
        }
    }
}
