/*
 * Renders one row of a lazy list for the item at the given index. When branch is 0 the row is a
 * clickable text label, and for any other branch value it is a group row. Both paths skip their
 * body when the change bits and composer.C() allow it. Otherwise they build a click handler that
 * passes the row's own item to onClick. That handler is cached in the composer and rebuilt only
 * when onClick or the item reports a change. Items must therefore be Strings for branch 0 and
 * TelegramGroupRow values for every other branch.
 */
package app.chat2

import app.telegram.TelegramGroupRow
import app.chat.ui2.GroupComposables
import v0.*

class SearchListItemLambda(
    val items: List<*>,
    val onClick: Y4.c_2<Any?, Any?>,
    val branch: Int,
) : kotlin.jvm.internal.Lambda<Any?>(4), Y4.g_2<Any?, Any?, Any?, Any?, Any?> {
    // All four arguments arrive untyped and are cast on entry, so a caller that passes the wrong
    // types gets a ClassCastException before anything is drawn.
    override fun invoke(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (branch) {
            // Clickable text row for a string item
            0 -> {
                val itemScope = scopeArg as e0.j_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as v0.o_2
                val changed = (changedArg as Number).toInt()
                // The scope's change field (mask 6) is filled in only when the caller left it
                // zero: 4 if composer.g(itemScope) is true, else 2, ORed into the caller's bits.
                val dirty = if ((changed and 6) == 0) {
                    (if (composer.g(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirtyWithIndex = if ((changed and 0x30) == 0) dirty or (if (composer.e(index)) 32 else 16) else dirty
                // The body is skipped only when bits 0x80, 0x10 and 0x02 are set, bit 0x01 is
                // clear and composer.C() is true; for example changed = 0 with a changed scope
                // gives 4 | 16 = 20, and 20 and 0x93 = 16, which is not 146, so the row is drawn.
                if ((dirtyWithIndex and 0x93) == 146 && composer.C()) {
                    composer.Q()
                } else {
                    // An index past the end of items throws IndexOutOfBoundsException, and a
                    // non-String item throws ClassCastException.
                    val label = items[index] as String
                    composer.V(-653226511)
                    val fontSize = a3.f_2.c(24)
                    val modifier = H0.n_2.a
                    composer.V(-1633490746)
                    val callback = onClick
                    val clickChanged = composer.g(callback) or composer.g(label)
                    var click = composer.L()
                    // The cached handler is reused unless onClick or the label reports a change,
                    // or nothing has been stored yet (identity match with v0.l_2.a).
                    if (clickChanged || click === v0.l_2.a) {
                        click = { callback(label) }
                        composer.f0(click)
                    }
                    val onLabelClick = click as Y4.a_2<Unit>
                    composer.q(false)
                    s0.v1_2.b(label,
                            androidx.compose.foundation.layout.c_2.c(androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.a_2.f(modifier,
                            false, null, onLabelClick, 7), 2f), 1.0f), 0L, fontSize, null, 0L, z1.i(3), 0L, 0, false, 0, 0, null,
                            composer, 3072, 0, 130548)
                    composer.q(false)
                }
                return L4.A_2.a
            }
            // Group row item
            else -> {
                val itemScope = scopeArg as d0.c_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as v0.o_2
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    (if (composer.g(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirtyWithIndex = if ((changed and 0x30) == 0) dirty or (if (composer.e(index)) 32 else 16) else dirty
                if ((dirtyWithIndex and 0x93) == 146 && composer.C()) {
                    composer.Q()
                } else {
                    // Same caching scheme as the text branch, keyed on onClick and the group
                    // instead of the label.
                    val group = items[index] as TelegramGroupRow
                    composer.V(1267572485)
                    composer.V(-1633490746)
                    val callback = onClick
                    val clickChanged = composer.g(callback) or composer.g(group)
                    var click = composer.L()
                    if (clickChanged || click === v0.l_2.a) {
                        click = { callback(group) }
                        composer.f0(click)
                    }
                    val onGroupClick = click as Y4.a_2<Unit>
                    composer.q(false)
                    GroupComposables.MessageRowItem(group, onGroupClick, composer, 0)
                    composer.q(false)
                }
                return L4.A_2.a
            }
        }
    }
}
