/*
 * Applies one string in a way chosen by kind. Kind 0 deletes every history row of the room named
 * by text. Kind 1 turns one two-digit hex field of text into a fraction from 0 to 1. Kind 4 makes
 * text the active tag for the life of a disposable effect. Every other kind sets text as a
 * semantics label.
 */
package app.history

import android.database.sqlite.SQLiteDatabase
import androidx.compose.runtime.DisposableEffectResult
import effects.DisposableScope
import semantics.Semantics
import semantics.SemanticsScope
import app.chat.ui.ActiveRoom as ActiveTag

class StringAction(
    @JvmField val text: String,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val database = o as SQLiteDatabase
                database.execSQL("DELETE FROM history WHERE room = ?", arrayOf(text))
                return Unit
            }
            1 -> {
                // o is the field index, and each field is two characters after one leading
                // character; for example, index 1 of "#FF8000" reads substring(3, 5) = "80", which
                // gives 128 / 255 ≈ 0.502.
                val index = (o as Int) * 2
                val hexPair = text.substring(index + 1, index + 3)
                return hexPair.toInt(16) / 255.0
            }
            2 -> {
                val scope = o as SemanticsScope
                // Kinds 2, 3, 5 and 6, and any unlisted kind, all run this same label assignment.
                Semantics.setLabel(scope, text)
                return Unit
            }
            3 -> {
                val scope = o as SemanticsScope
                Semantics.setLabel(scope, text)
                return Unit
            }
            4 -> {
                val value = text
                o as DisposableScope
                val previous = ActiveTag.current
                ActiveTag.current = value
                // text becomes the active tag; on dispose it is left (ClearOnDispose kind 0, which stands
                // with the call-session leave in app.ui).
                return object : DisposableEffectResult {
                    override fun dispose() = ActiveTag.leave(value)
                }
            }
            5 -> {
                val scope = o as SemanticsScope
                Semantics.setLabel(scope, text)
                return Unit
            }
            6 -> {
                val scope = o as SemanticsScope
                Semantics.setLabel(scope, text)
                return Unit
            }
            else -> {
                val scope = o as SemanticsScope
                Semantics.setLabel(scope, text)
                return Unit
            }
        }
    }
}
