/*
 * Three constructors store the same kind, first and second fields from different argument orders,
 * and invoke dispatches on kind. Composable kinds take the Composer from p1 and ignore p2, while
 * kind 14 and the default branch read both arguments and write MutableState values instead. Every
 * branch returns Unit, and any capture or argument of the wrong type throws ClassCastException at
 * its cast.
 */
package app.calls.ui

import H0.n_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.chat.ChatSearchHitHolder
import app.chat.ListSection
import app.chat.SectionView
import app.data.CardModel
import app.data.EntryModel
import app.data.NoticeModel
import app.data.SheetModel
import app.model.MediaSource
import app.model.PreviewItem
import app.ui.components.ActionRow
import app.ui.components.CardRow
import app.ui.components.EntryRow
import app.ui.components.IconAction
import app.ui.components.LinkRow
import app.ui.components.NoticeRow
import app.ui.components.SheetRow
import app.ui.dialogs.NoticeDialog
import app.ui.dialogs.PickerDialog
import app.ui.dialogs.PreviewPane
import app.ui.media.MediaFrame
import app.ui.state.ListState
import app.ui.state.SectionState
import g1.p_2
import v0.b0_2
import java.util.Locale

/**
 * Two-argument callbacks over two captured values; [kind] selects which one this
 * instance runs. Kinds 0 to 13 recompose a composable with its captured arguments.
 */
class TaskInvoker : (Any?, Any?) -> Any? {
    /**
     * Fixed at construction; any value outside 0 to 14 runs the default branch.
     */
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(ignored: Int, kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Takes second before first, so callers pass the callback first; the Int is ignored.
     */
    constructor(second: Function<*>, first: Any?, ignored: Int, kind: Int) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Requires second to be a MutableState, as kind 14 and the default branch need; first stays
     * unchecked until invoke casts it.
     */
    constructor(first: Any?, second: MutableState<*>, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as Composer
                ContentFrame(first as Modifier, second as Function2<*, *, *>, composer, updateChangedFlags(1))
            }
            1 -> {
                val composer = p1 as Composer
                val changed = updateChangedFlags(49)
                val onPick = first as Function1<*, *>
                // PickerDialog receives the flags first and the Composer last, and gets second as
                // its Function0 before first as its callback.
                PickerDialog(changed, second as Function0<*>, onPick, composer)
            }
            2 -> {
                val composer = p1 as Composer
                NoticeDialog(first as String, second as Function0<*>, composer, updateChangedFlags(7))
            }
            3 -> {
                val composer = p1 as Composer
                PreviewPane(first as PreviewItem, second as n_2, composer, updateChangedFlags(1))
            }
            4 -> {
                val composer = p1 as Composer
                // ActionRow, like IconAction in kind 12, takes second ahead of first, the reverse
                // of the other rows.
                ActionRow(second as Function2<*, *, *>, first as Function0<*>, composer, updateChangedFlags(49))
            }
            5 -> {
                val composer = p1 as Composer
                MediaFrame(first as MediaSource, second as Function2<*, *, *>, composer, updateChangedFlags(1))
            }
            6 -> {
                val composer = p1 as Composer
                EntryRow(first as EntryModel, second as Function0<*>, composer, updateChangedFlags(1))
            }
            7 -> {
                val composer = p1 as Composer
                CardRow(first as CardModel, second as Function0<*>, composer, updateChangedFlags(1))
            }
            8 -> {
                val composer = p1 as Composer
                NoticeRow(first as NoticeModel, second as Function0<*>, composer, updateChangedFlags(1))
            }
            9 -> {
                val composer = p1 as Composer
                LinkRow(first as p_2, second as Function0<*>, composer, updateChangedFlags(1))
            }
            10 -> {
                val composer = p1 as Composer
                // SectionView takes second as b0_2<Any?>; a different generic argument is not
                // checked at this cast because of erasure.
                SectionView(first as SectionState, second as b0_2<Any?>, composer, updateChangedFlags(1))
            }
            11 -> {
                val composer = p1 as Composer
                ListSection(first as ListState, second as Function0<*>, composer, updateChangedFlags(1))
            }
            12 -> {
                val composer = p1 as Composer
                IconAction(second as Function0<*>, first as Modifier, composer, updateChangedFlags(7))
            }
            13 -> {
                val composer = p1 as Composer
                SheetRow(first as SheetModel, second as Function0<*>, composer, updateChangedFlags(57))
            }
            14 -> {
                // Clears first, then stores in second a new ChatSearchHitHolder built from the two
                // arguments; both captures must be MutableState.
                val seen = p1 as Long
                val name = p2 as String
                (first as MutableState<Any?>).value = null
                (second as MutableState<Any?>).value = ChatSearchHitHolder(seen, name)
            }
            else -> {
                // Reached by any kind other than 0 to 14. Hides the flag in second, then passes
                // first a string with six decimals, where Locale.US keeps a dot as separator, so
                // 2.35 and 48.8566 give "location:2.350000,48.856600".
                val lon = p1 as Double
                val lat = p2 as Double
                (second as MutableState<Boolean>).value = false
                (first as (String) -> Unit)(String.format(Locale.US, "location:%.6f,%.6f", lon, lat))
            }
        }
        // Composable calls return nothing usable, so the branches are statements and Unit is
        // returned for every kind.
        return Unit
    }
}
