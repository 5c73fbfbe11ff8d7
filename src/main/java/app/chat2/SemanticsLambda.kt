/*
 * Many small one-argument callbacks share one function type, and the constructor's kind picks the
 * branch. Every branch casts its argument to the type it expects, so an argument of another type
 * throws. Branches set a semantics or focus property and return Unit, build a string or id key,
 * wrap a map value, tear down state held in a view's tag, or register JSON element descriptors.
 * Any kind not listed, including negative ones, falls through to the descriptor builder.
 */
package app.chat2

import android.view.View
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.lifecycle.Lifecycle
import app.account.MediaItem
import app.account.SerialDescriptorLambda
import app.contacts.TelegramLink
import app.telegram.ChatSearchHit
import app.telegram.ChatSummary
import app.telegram.TelegramMessageHit
import chat.model.ChatMessage2
import chat.model.ContactEntry
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import java.util.Base64

/**
 * Shared body for small one-argument callbacks: semantics labels, list keys, map callbacks
 * and the JSON element descriptor builder, selected by [kind].
 */
class SemanticsLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Accepts the argument, null included, and returns Unit with no other effect.
            0 -> {
                arg as N0.c_2?
                return Unit
            }
            1 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = "Cancel reply"
                return Unit
            }
            2 -> {
                // Joins chat and message ids, so chat 5 and message 9 give "5:9" and hits from
                // different chats with the same message id stay distinct.
                val hit = arg as TelegramMessageHit
                return "${hit.chatId}:${hit.messageId}"
            }
            3 -> {
                return (arg as ChatSummary).id
            }
            4 -> {
                val entry = arg as ContactEntry
                // Account 2 and user 7 give "2-7", so one user seen under two accounts gets two
                // keys.
                return "${entry.accountId}-${entry.userId}"
            }
            5 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = "Send"
                return Unit
            }
            6 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = "Message input"
                return Unit
            }
            7 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = "Refresh"
                return Unit
            }
            8 -> {
                // Non-null String only; a null or another type throws.
                arg as String
                return Unit
            }
            9 -> {
                // Standard Base64 with padding, so the bytes 1, 2, 3 become "AQID".
                return Base64.getEncoder().encodeToString(arg as ByteArray)
            }
            10 -> {
                val link = arg as TelegramLink
                // The first "a" and the second "b" give "a|b".
                return "${link.first}|${link.second}"
            }
            11 -> {
                return o4.c_2(arg as CameraPosition)
            }
            12 -> {
                arg as q3.b_2
                return Unit
            }
            13 -> {
                // The argument is used as a View whose tag must hold an o4.K_2; any other tag, or
                // none, makes the cast throw.
                val view: View = arg as q3.b_2
                val tagData = view.tag as o4.K_2
                // Unregisters the component callbacks kept in the tag's a field from the view's
                // context.
                view.context.unregisterComponentCallbacks(tagData.a)
                val observer = tagData.b
                // Passes DESTROYED to the observer's b only when its state N is CREATED, STARTED
                // or RESUMED; INITIALIZED and DESTROYED are left as they are.
                if ((observer.N as Lifecycle.State) > Lifecycle.State.INITIALIZED) {
                    observer.b(Lifecycle.State.DESTROYED)
                }
                // Drops the tag after teardown, so the view no longer references the callbacks or
                // the observer.
                view.tag = null
                return Unit
            }
            14 -> {
                arg as s3.d_2
                // Answers false for any s3.d_2.
                return false
            }
            15 -> {
                arg as s3.d_2
                return Unit
            }
            16 -> {
                arg as s3.d_2
                return Unit
            }
            17 -> {
                arg as s3.d_2
                return Unit
            }
            18 -> {
                return o4.W_2(arg as LatLng)
            }
            19 -> {
                arg as MediaItem?
                return Unit
            }
            20 -> {
                (arg as FocusProperties).canFocus = false
                return Unit
            }
            21 -> {
                val receiver = arg as SemanticsPropertyReceiver
                // Sets the m1.p_2.m semantics key with Unit as its value, so the key's presence
                // alone marks the node.
                receiver[m1.p_2.m] = Unit
                return Unit
            }
            22 -> {
                // Kinds 22 and 24 both key a ChatMessage2 by its id.
                return (arg as ChatMessage2).id
            }
            23 -> {
                // The key comes from ChatSearchHit.key.
                return (arg as ChatSearchHit).key()
            }
            24 -> {
                return (arg as ChatMessage2).id
            }
            25 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = "Cancel quote"
                return Unit
            }
            26 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = "Direct"
                return Unit
            }
            27 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = "Message input"
                return Unit
            }
            28 -> {
                // Two lowercase hex digits per byte: 10 gives "0a", and -1 gives "ff" because the
                // formatter treats a negative byte as unsigned.
                return String.format("%02x", arg as Byte)
            }
            else -> {
                val builder = arg as ClassSerialDescriptorBuilder
                // Element indices follow this order, from 0 for JsonPrimitive to 4 for JsonArray.
                // Each descriptor is x5.m_2 wrapped around a SerialDescriptorLambda of kinds 3 to
                // 7.
                builder.element("JsonPrimitive", x5.m_2(SerialDescriptorLambda(3)))
                builder.element("JsonNull", x5.m_2(SerialDescriptorLambda(4)))
                builder.element("JsonLiteral", x5.m_2(SerialDescriptorLambda(5)))
                builder.element("JsonObject", x5.m_2(SerialDescriptorLambda(6)))
                builder.element("JsonArray", x5.m_2(SerialDescriptorLambda(7)))
                return Unit
            }
        }
    }
}
