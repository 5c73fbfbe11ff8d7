/*
 * Draws the short bodies of buttons, menu items and list rows as reusable content lambdas. Each
 * ActionButtons holds only an index. Invoke hands a when block to composer.renderContent, and the
 * index alone decides which texts, icons and sizes are drawn. The companion holds one prebuilt
 * instance for each index from 0 to 22, so callers pass a shared object instead of building a new
 * lambda each time. Any index without its own branch, including 22, draws "Try again".
 */
package app.chat2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui2.CameraIcons
import app.chat.ui2.GalleryIcons
import app.chat.ui2.ScanIcons
import app.ui.renderContent

// Shared content bodies for buttons and list items, picked by index.
class ActionButtons(val index: Int) : Function3<Any, Composer, Int, Unit> {
    /**
     * The scope and changed arguments are never read. Output depends only on index, so two
     * instances with the same index draw the same content.
     */
    override fun invoke(scope: Any, composer: Composer, changed: Int) = composer.renderContent {
        when (index) {
            0 -> Text("OK")
            1 -> Text("Open")
            // The bot screen's empty-list line (0 and 1 are that screen's OK and Open): the one
            // zero-argument composable its capture-free item lambda calls.
            2 -> renderEmptyState()
            3 -> Text("Stay")
            4 -> Text("Leave")
            5 -> Text("Cancel")
            // Indexes 5, 6, 7, 11, 15 and 18 all draw the same "Cancel" label. They differ only as
            // separate instances.
            6 -> Text("Cancel")
            7 -> Text("Cancel")
            8 -> {
                // The 8dp end padding on the icon spaces it from the label that follows.
                Icon(CameraIcons.camera(), null, Modifier.padding(end = 8.dp))
                Text("Scan a code with the camera")
            }
            9 -> {
                Icon(GalleryIcons.gallery(), null, Modifier.padding(end = 8.dp))
                Text("Scan a code from a saved image")
            }
            10 -> Text("Add")
            11 -> Text("Cancel")
            // Indexes 12 and 13 use 14sp text and 16 uses 13sp. Every other label keeps the
            // default size.
            12 -> Text("Delete for everyone", fontSize = 14.sp)
            13 -> Text("Delete for me", fontSize = 14.sp)
            14 -> Text("Save")
            15 -> Text("Cancel")
            16 -> Text("Load earlier messages", fontSize = 13.sp)
            17 -> Text("Join")
            18 -> Text("Cancel")
            19 -> Text("Join")
            20 -> {
                // The icon and the label share one white tint. This branch uses an 18dp icon and
                // an 8dp Spacer for the gap instead of padding on the icon.
                val icon = ScanIcons.scan()
                val tint = Color.White
                Icon(icon, null, Modifier.size(18.dp), tint)
                Spacer(Modifier.width(8.dp))
                Text("Save image", color = tint)
            }
            21 -> Text("Back to results")
            else -> Text("Try again")
        }
    }

    companion object {
        /**
         * Each instance is built once, when the companion initializes, and is then reused by every
         * caller. The number passed here must match the branch above that it is meant to draw.
         */
        val OkText: ActionButtons = ActionButtons(0)
        val OpenButton: ActionButtons = ActionButtons(1)
        val ScanHelperItem: ActionButtons = ActionButtons(2)
        val StayText: ActionButtons = ActionButtons(3)
        val LeaveText: ActionButtons = ActionButtons(4)
        val CancelText5: ActionButtons = ActionButtons(5)
        val CancelText6: ActionButtons = ActionButtons(6)
        val CancelText7: ActionButtons = ActionButtons(7)
        val ScanCameraButton: ActionButtons = ActionButtons(8)
        val ScanImageButton: ActionButtons = ActionButtons(9)
        val AddButton: ActionButtons = ActionButtons(10)
        val CancelText11: ActionButtons = ActionButtons(11)
        val DeleteForEveryone: ActionButtons = ActionButtons(12)
        val DeleteForMe: ActionButtons = ActionButtons(13)
        val SaveButton: ActionButtons = ActionButtons(14)
        val CancelText15: ActionButtons = ActionButtons(15)
        val LoadEarlierMessages: ActionButtons = ActionButtons(16)
        val JoinText: ActionButtons = ActionButtons(17)
        val CancelText18: ActionButtons = ActionButtons(18)
        val JoinButton: ActionButtons = ActionButtons(19)
        val SaveImage: ActionButtons = ActionButtons(20)
        val BackToResults: ActionButtons = ActionButtons(21)
        /**
         * Index 22 has no branch of its own, so it reaches the else case.
         */
        val TryAgainButton: ActionButtons = ActionButtons(22)
    }
}
