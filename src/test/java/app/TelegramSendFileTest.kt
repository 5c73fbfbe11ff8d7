package app

import android.net.Uri
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import app.telegram.TelegramGroupRow
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** T4: a picked photo and a picked file go into a TDLib chat (copied to a local file first) and show in its history. */
@RunWith(RobolectricTestRunner::class)
class TelegramSendFileTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun sentPhotoAndFileShowInTheChatHistory() {
        val phone = "+1 555 010 7501"
        AccountStore.addAccount(phone, "Fay", "Sender", "fay", null, null)
        val gus = AccountStore.addAccount("+1 555 010 7502", "Gus", "Viewer", "gus", null, null)
        val telegram = rule.signedInTelegram(phone)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val photo = File(context.filesDir, "beach.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val notes = File(context.filesDir, "notes.txt").apply { writeText("list") }
        val chat = TelegramGroupRow(gus, "Gus Viewer", true)
        fun history() = runBlocking { telegram.messenger.getChatHistory(chat, 10, 0) }.map { it.text }

        telegram.sendPhoto(gus, Uri.fromFile(photo))
        rule.waitUntil(10_000) { history().size == 1 }
        telegram.sendFile(context, gus, Uri.fromFile(notes))
        rule.waitUntil(10_000) { history().size == 2 }

        // The document keeps the name of its local copy (a time stamp, then the uri's last segment).
        val (first, second) = history()
        assertEquals("Photo", first)
        assertTrue(second, second.endsWith("-notes.txt"))
    }
}
