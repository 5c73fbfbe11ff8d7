/*
 * Maps a small integer kind to one fixed piece of Compose content: an icon, a text, a full-width
 * header row, or nothing. Screens can pass these shared instances around as content slots. Each
 * instance keeps only its kind, and the composable invoke picks the content from that kind each
 * time it is composed.
 */
package app.account

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Videocam
import app.chat.ui2.ArrowBackIcons
import app.chat.ui2.SearchIcons

/**
 * kind is fixed at construction and selects the branch in invoke. Any value outside 0 to 27, such
 * as 28 or a negative number, lands in the else branch.
 */
class ScreenContentLambda(val kind: Int) {
    @Composable
    operator fun invoke() = when (kind) {
        0 -> Icon(Icons.Filled.Videocam, "SuperTelegram video call")
        1 -> Icon(Icons.Filled.Call, "SuperTelegram voice call")
        2 -> Icon(Icons.Filled.MoreVert, "SuperTelegram more")
        3 -> Text("Search chats")
        // A null content description, here and for kind 10, gives accessibility services no label
        // to read for the icon.
        4 -> Icon(SearchIcons.getSearch(), null)
        5 -> Text("Phone number")
        6 -> Icon(Icons.Filled.Close, "Close")
        7 -> Text("Search SuperTelegram Contacts")
        8 -> Text("First name")
        9 -> Icon(ArrowBackIcons.getArrowBack(), "Back to the add form")
        10 -> Icon(SearchIcons.getSearch(), null)
        11 -> Text("Last name (optional)")
        // The tint is read from the error color of whichever MaterialTheme is in scope when this
        // composes.
        12 -> Icon(Icons.Filled.Close, "Dismiss", tint = MaterialTheme.colorScheme.error)
        // Header row: the weight of 1f lets the title take all the width that remains after the
        // 16dp horizontal padding.
        13 -> Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) { Text("SuperTelegram Contacts", Modifier.weight(1f), fontWeight = FontWeight.Medium) }
        // Kinds 14, 16, 22 and 23 emit nothing, so they fill a slot with empty content.
        14 -> Unit
        15 -> Text("Group call")
        16 -> Unit
        17 -> Text("This SuperTelegram chat")
        // Same layout as kind 13, except the end padding is 4dp instead of 16dp.
        18 -> Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, top = 2.dp, end = 4.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) { Text("SuperTelegram Settings", Modifier.weight(1f), fontWeight = FontWeight.Medium) }
        19 -> Text("Log out of Telegram?")
        20 -> Text("SuperTalk signs out of Telegram on this phone. Your Telegram account is untouched.")
        21 -> Text("Link to a SuperTelegram contact")
        22 -> Unit
        23 -> Unit
        24 -> Text("Link to a SuperTalk contact")
        25 -> Text("Camera")
        26 -> Text("Send a contact card")
        27 -> Icon(Icons.AutoMirrored.Filled.Send, "Send", tint = MaterialTheme.colorScheme.primary)
        else -> Text("Take a photo or record a short video note.")
    }

    /**
     * One prebuilt instance per kind, so callers share objects instead of constructing new ones.
     * PhotoHint uses kind 28 and is therefore served by the else branch.
     */
    companion object {
        val VideoCallLabel = ScreenContentLambda(0)
        val VoiceCallLabel = ScreenContentLambda(1)
        val MoreLabel = ScreenContentLambda(2)
        val SearchChatsHint = ScreenContentLambda(3)
        val BackIcon = ScreenContentLambda(4)
        val PhoneNumberHint = ScreenContentLambda(5)
        val CloseLabel = ScreenContentLambda(6)
        val SearchContactsHint = ScreenContentLambda(7)
        val FirstNameHint = ScreenContentLambda(8)
        val BackToAddFormLabel = ScreenContentLambda(9)
        val ClearIcon = ScreenContentLambda(10)
        val LastNameHint = ScreenContentLambda(11)
        val DismissLabel = ScreenContentLambda(12)
        val ContactsScreen = ScreenContentLambda(13)
        val EmptyContent = ScreenContentLambda(14)
        val GroupCallHint = ScreenContentLambda(15)
        val EmptySpacer = ScreenContentLambda(16)
        val ThisChatHint = ScreenContentLambda(17)
        val SettingsScreen = ScreenContentLambda(18)
        val LogOutPrompt = ScreenContentLambda(19)
        val SignOutMessage = ScreenContentLambda(20)
        val LinkContactHint = ScreenContentLambda(21)
        val EmptyContentTwo = ScreenContentLambda(22)
        val EmptyContentThree = ScreenContentLambda(23)
        val LinkTalkContactHint = ScreenContentLambda(24)
        val CameraHint = ScreenContentLambda(25)
        val ContactCardHint = ScreenContentLambda(26)
        val SendButtonLabel = ScreenContentLambda(27)
        val PhotoHint = ScreenContentLambda(28)
    }
}
