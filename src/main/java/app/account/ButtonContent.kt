/*
 * Maps a fixed integer index to a button label and renders it as a Compose Text. Each instance
 * holds one index, and invoke picks the text in a when. The companion builds one shared instance
 * for each index from 0 to 29. Because the class implements the composable RowScope function type,
 * an instance can be passed wherever a button's row content lambda is expected.
 */
package app.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The index is set at construction and is the only state. Its range is never checked, so any value
 * outside 0..28, negatives included, renders the else label.
 */
class ButtonContent(private val index: Int) :
    @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // Several indices render the same text: 2, 4, 5, 6, 10, 11 and 21 all show Cancel, and 7
        // and 26 both show Reset key. Those instances differ only by index, not by what appears on
        // screen.
        when (index) {
            0 -> Text("Yes")
            1 -> Text("Clear")
            2 -> Text("Cancel")
            3 -> Text("Add")
            4 -> Text("Cancel")
            5 -> Text("Cancel")
            6 -> Text("Cancel")
            7 -> Text("Reset key")
            8 -> Text("Send")
            // Only the branches for 9, 15, 18 and 25 set fontSize to 15.sp. Every other branch
            // uses the Text default size.
            9 -> Text("Clear chat history", fontSize = 15.sp)
            10 -> Text("Cancel")
            11 -> Text("Cancel")
            12 -> Text("Broadcast")
            13 -> Text("Rename")
            14 -> Text("Done")
            15 -> Text("Report", fontSize = 15.sp)
            16 -> Text("Log out")
            17 -> Text("No")
            18 -> Text("Search chat history", fontSize = 15.sp)
            19 -> Text("Import")
            20 -> Text("Upgrade")
            21 -> Text("Cancel")
            22 -> Text("New forum")
            23 -> Text("Not now")
            24 -> Text("Add back")
            25 -> Text("Unlink SuperTelegram", fontSize = 15.sp)
            26 -> Text("Reset key")
            27 -> Text("Continue with Telegram")
            28 -> Text("Sign in")
            else -> Text("Sign in with email link")
        }
    }

    /**
     * JvmField exposes each instance to Java callers as a static field. Each instance is created
     * once, when the companion initialises, and the same object is then handed out on every use.
     */
    companion object {
        @JvmField
        val YesButton = ButtonContent(0)
        @JvmField
        val ClearButton = ButtonContent(1)
        @JvmField
        val CancelButton = ButtonContent(2)
        @JvmField
        val AddButton = ButtonContent(3)
        @JvmField
        val CancelDialogButton = ButtonContent(4)
        @JvmField
        val CancelRoomButton = ButtonContent(5)
        @JvmField
        val CancelSettingsButton = ButtonContent(6)
        @JvmField
        val ResetKeyButton = ButtonContent(7)
        @JvmField
        val SendButton = ButtonContent(8)
        @JvmField
        val ClearHistoryButton = ButtonContent(9)
        @JvmField
        val CancelHistoryButton = ButtonContent(10)
        @JvmField
        val CancelForumButton = ButtonContent(11)
        @JvmField
        val BroadcastButton = ButtonContent(12)
        @JvmField
        val RenameButton = ButtonContent(13)
        @JvmField
        val DoneButton = ButtonContent(14)
        @JvmField
        val ReportButton = ButtonContent(15)
        @JvmField
        val LogOutButton = ButtonContent(16)
        @JvmField
        val NoButton = ButtonContent(17)
        @JvmField
        val SearchHistoryButton = ButtonContent(18)
        @JvmField
        val ImportButton = ButtonContent(19)
        @JvmField
        val UpgradeButton = ButtonContent(20)
        @JvmField
        val CancelUpgradeButton = ButtonContent(21)
        @JvmField
        val NewForumButton = ButtonContent(22)
        @JvmField
        val NotNowButton = ButtonContent(23)
        @JvmField
        val AddBackButton = ButtonContent(24)
        @JvmField
        val UnlinkButton = ButtonContent(25)
        @JvmField
        val ResetKeyAltButton = ButtonContent(26)
        @JvmField
        val ContinueTelegramButton = ButtonContent(27)
        @JvmField
        val SignInButton = ButtonContent(28)
        /**
         * Index 29 has no branch of its own, so it reaches the else case and renders Sign in with
         * email link.
         */
        @JvmField
        val SignInEmailButton = ButtonContent(29)

        /** The confirm button of [ComposeStyleKeys.confirmAction]. */
        @JvmField
        val ConfirmButton: @Composable RowScope.() -> Unit = { Text("Confirm") }
    }
}
