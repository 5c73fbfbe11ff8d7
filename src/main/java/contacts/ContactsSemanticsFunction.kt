/*
 * Dispatches each call on the kind fixed at construction, so one class can stand in for many
 * different lambdas. Every body first casts its argument to the type that kind expects, so a wrong
 * type throws ClassCastException. Any kind above 27 falls through to the last label.
 */
package contacts

import chat.model.ChatMessage2 as ChatItem

import app.direct.DirectMessage as DirectChat

import app.chat.ui.sectionLetter

import java.util.regex.Pattern

import kotlin.random.Random

import m1.i
import m1.r_2

/**
 * Shared single-argument bodies selected by [kind]: contact filters and sort keys, regex quoting,
 * colour math, item keys, no-op callbacks and semantics labels.
 */
class ContactsSemanticsFunction(val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // True only when sectionLetter files the contact's display name under "#".
            0 -> ContactIndex.sectionOf((value as DeviceContact).displayName) == "#"
            // Trimmed, lowercased name gives a case-insensitive sort key, e.g. "  Bob " becomes
            // "bob".
            1 -> (value as DeviceContact).displayName.trim().lowercase()
            // Escapes the text so regex metacharacters match literally; kinds 2 and 3 behave
            // identically.
            2 -> Pattern.quote(value as String)
            3 -> Pattern.quote(value as String)
            4 -> {
                // sRGB channel value to linear light
                val channel = value as Double
                // Below the 0.03928 threshold the curve is linear; above it the power curve
                // applies, e.g. 0.5 gives (0.555/1.055)^2.4, about 0.214.
                if (channel <= 0.03928) channel / 12.92 else Math.pow((channel + 0.055) / 1.055, 2.4)
            }
            // nextInt's bound is exclusive, so results run from 65536 to 2147418111 + 65536 =
            // Int.MAX_VALUE without overflowing.
            5 -> Random.nextInt(2147418112) + 65536
            6 -> value == null
            7 -> r_2.d(value as i, "Search")
            8 -> r_2.d(value as i, "Search")
            9 -> r_2.d(value as i, "More actions")
            10 -> r_2.d(value as i, "Search input")
            11 -> r_2.d(value as i, "Close search")
            12 -> r_2.d(value as i, "Search input")
            13 -> r_2.d(value as i, "Close search")
            // Kinds 14, 18 and 19 only check the argument's type and return Unit.
            14 -> {
                value as ChatItem
                Unit
            }
            // Joins clientId and uid with a dash; a null uid prints as "null", e.g. "c1-null".
            15 -> {
                val item = value as ChatItem
                "${item.namespace}-${item.id}"
            }
            16 -> "direct-" + (value as DirectChat).id
            17 -> {
                // Kinds 17 and 20 check the type and return false whatever the message.
                value as ChatItem
                false
            }
            18 -> {
                value as String
                Unit
            }
            19 -> {
                value as ChatItem
                Unit
            }
            20 -> {
                value as ChatItem
                false
            }
            21 -> r_2.d(value as i, "Send")
            22 -> r_2.d(value as i, "Message input")
            23 -> r_2.d(value as i, "Dismiss quote")
            24 -> r_2.d(value as i, "Contacts search input")
            25 -> r_2.d(value as i, "Clear contacts search")
            26 -> r_2.d(value as i, "Toggle theme")
            27 -> r_2.d(value as i, "Edit profile")
            else -> r_2.d(value as i, "Copy Parley ID")
        }
    }
}

/** The index letters of the device contacts list. */
private object ContactIndex {
    fun sectionOf(name: String): String = sectionLetter(name)
}

/** A message's list key is its client id and uid ([app.chat.ui.ChatContent]). */
private val ChatItem.namespace: String get() = clientId

private val ChatItem.id: Long? get() = uid
