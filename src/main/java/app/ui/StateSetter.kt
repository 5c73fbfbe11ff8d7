/*
 * Picks a setter lambda for a MutableState by integer kind. Each setter casts the incoming value
 * to that kind's type before storing it. A wrong type throws when the setter runs, not when it is
 * built.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.telegram.TelegramGroupRow
import chat.model.ContactEntry

/**
 * Any kind outside 0–26 uses the else branch, which acts like the plain String cases.
 */
internal fun set(kind: Int, state: MutableState<Any?>): (Any?) -> Unit = when (kind) {
    0 -> { value -> state.value = (value as String); Unit }
    // Kinds 1, 4 and 25 use nullable casts and accept null; the non-null String and ContactEntry
    // casts throw on null.
    1 -> { value -> state.value = (value as String?); Unit }
    2 -> { value -> state.value = (value as ContactEntry); Unit }
    3 -> { value -> state.value = (value as ContactEntry); Unit }
    4 -> { value -> state.value = (value as String?); Unit }
    5 -> { value -> state.value = (value as ContactEntry); Unit }
    6 -> { value -> state.value = (value as ContactEntry); Unit }
    7 -> { value -> state.value = (value as String); Unit }
    // Kind 8 keeps the first 30 characters; a 45-character string is stored as 30, and shorter
    // strings are unchanged.
    8 -> { value -> state.value = (value as String).take(30); Unit }
    9 -> { value -> state.value = (value as String); Unit }
    10 -> { value -> state.value = (value as String); Unit }
    11 -> { value -> state.value = (value as String); Unit }
    12 -> { value -> state.value = (value as String); Unit }
    13 -> { value -> state.value = (value as String); Unit }
    // Kind 14 caps the text at 500 characters.
    14 -> { value -> state.value = (value as String).take(500); Unit }
    15 -> { value -> state.value = (value as String); Unit }
    16 -> { value -> state.value = (value as String); Unit }
    17 -> { value -> state.value = (value as String); Unit }
    18 -> { value -> state.value = (value as String); Unit }
    19 -> { value -> state.value = (value as String); Unit }
    20 -> { value -> state.value = (value as String); Unit }
    // Kind 21 leaves the state unchanged. It reads the state as Boolean and sets the receiver's
    // content description to "Keyboard" when true and "Emoji" when false.
    21 -> { value -> (value as SemanticsPropertyReceiver).contentDescription = if (state.value as Boolean) "Keyboard" else "Emoji"; Unit }
    22 -> { value -> state.value = (value as String); Unit }
    23 -> { value -> state.value = (value as String); Unit }
    24 -> { value -> state.value = (value as String); Unit }
    25 -> { value -> state.value = (value as String?) }
    26 -> { value -> state.value = (value as TelegramGroupRow) }
    else -> { value -> state.value = (value as String); Unit }
}
