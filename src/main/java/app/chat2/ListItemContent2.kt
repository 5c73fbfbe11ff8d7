/*
 * Renders the list row at index, with kind deciding how items and receiver are cast and which row
 * composable is called: ContentFrame for ChatMessage2, MessageDateRow for TelegramMessageHit and
 * SearchField for ChatSearchHit. All three branches share one shape: build a dirty mask, test it,
 * then build the row with an action held by the composer.
 */
package app.chat2

import app.actions.TelegramAction
import chat.model.ChatMessage2
import app.chat.ui2.ChatComposables
import app.telegram.ChatSearchHit
import app.chat2.RequestLaunchAction
import app.telegram.TelegramMessageHit
import app.telegram.TelegramRepository
import v0.*

// Item content for lazy lists; kind selects which list and row this instance renders
class ListItemContent2(val items: List<*>, val receiver: Any?, val kind: Int) :
    (d0.c_2, Int, v0.o_2, Int) -> Unit {
    override fun invoke(scope: d0.c_2, index: Int, composer: v0.o_2, changed: Int) {
        when (kind) {
            0 -> {
                var dirty = changed
                // When changed has no bits in 6, the scope check adds 4 or 2; likewise, when it
                // has no bits in 0x30, the index check adds 32 or 16.
                if ((changed and 6) == 0) {
                    dirty = dirty or (if (composer.g(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.e(index)) 32 else 16)
                }
                // 0x93 keeps bits 1, 2, 16 and 128, and 146 needs 2, 16 and 128 with bit 1 clear;
                // only changed can supply 128, so changed = 0 never takes this path, while changed
                // = 146 leaves dirty at 146 and takes it if composer.C() is true.
                if ((dirty and 0x93) == 146 && composer.C()) {
                    composer.Q()
                } else {
                    // For kind 0, items[index] must be a ChatMessage2 and receiver a
                    // RequestLaunchAction, or the casts throw.
                    val item = items[index] as ChatMessage2
                    composer.V(486727463)
                    composer.V(5004770)
                    val launcher = receiver as RequestLaunchAction
                    val invalid = composer.i(launcher)
                    var photoAction = composer.L()
                    // A new bound photoFile reference is made and passed to composer.f0 only when
                    // composer.i(launcher) is true or the held value equals v0.l_2.a; otherwise
                    // the held one is reused.
                    if (invalid || photoAction == v0.l_2.a) {
                        photoAction = launcher::photoFile
                        composer.f0(photoAction)
                    }
                    composer.q(false)
                    ContentFrame(item, photoAction as suspend (Int) -> Any?, composer, 0)
                    composer.q(false)
                }
            }
            1 -> {
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or (if (composer.g(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.C()) {
                    composer.Q()
                } else {
                    val item = items[index] as TelegramMessageHit
                    composer.V(-934061906)
                    composer.V(-1633490746)
                    val onItemClick = receiver as Function2<*, *, *>
                    // The hit is checked as well as the handler, so a different item at this index
                    // also rebuilds the action.
                    val invalid = composer.g(onItemClick) or composer.g(item)
                    var action = composer.L()
                    if (invalid || action == v0.l_2.a) {
                        action = TelegramAction(onItemClick, 6, item)
                        composer.f0(action)
                    }
                    composer.q(false)
                    ChatComposables.MessageDateRow(item, action as () -> Unit, composer, 0)
                    composer.q(false)
                }
            }
            else -> {
                // Every kind other than 0 and 1 lands here.
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or (if (composer.g(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.C()) {
                    composer.Q()
                } else {
                    val item = items[index] as ChatSearchHit
                    composer.V(-707493705)
                    composer.V(-1633490746)
                    val repository = receiver as TelegramRepository
                    val invalid = composer.i(repository) or composer.g(item)
                    var action = composer.L()
                    if (invalid || action == v0.l_2.a) {
                        action = TelegramAction(repository, 5, item)
                        composer.f0(action)
                    }
                    composer.q(false)
                    ChatComposables.SearchField(item, action as () -> Unit, composer, 0)
                    composer.q(false)
                }
            }
        }
    }
}
