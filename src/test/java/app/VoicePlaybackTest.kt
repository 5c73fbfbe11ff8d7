package app

import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import app.media3.AudioPlayer
import app.media3.PlayerState
import app.telegram.ClientRequestJob
import app.telegram.MessagePreviews2
import java.io.File
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** T12 + M2: a received voice note is downloaded to a local file and played; toggle pauses it. */
@RunWith(RobolectricTestRunner::class)
class VoicePlaybackTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun downloadedVoiceNotePlaysAndTogglePauses() {
        val phone = "+1 555 010 7501"
        val me = AccountStore.addAccount(phone, "Val", "Listener", "val_listens", null, null)
        val bob = AccountStore.addAccount("+1 555 010 7502", "Bob", "Speaker", "bob_speaks", null, null)
        val bytes = byteArrayOf(79, 103, 103, 83, 1, 2, 3)
        val messageId = AccountStore.sendVoiceNote(bob, me, bytes, 3)
        val telegram = rule.signedInTelegram(phone)

        val message = runBlocking { ClientRequestJob(telegram)(TdApi.GetMessage(bob, messageId)) } as TdApi.Message
        val media = MessagePreviews2.mediaNoteOf("tg$messageId", message.content)!!
        val path = runBlocking { telegram.downloadFile(media) }!!
        assertArrayEquals(bytes, File(path).readBytes())

        // The shadowed MediaPlayer plays only sources it is told about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(3000, 0))
        val player = AudioPlayer()
        player.play(path)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(path, player.state.value.path)
        assertEquals(PlayerState.PLAYING, player.state.value.status)

        player.toggle()
        assertEquals(PlayerState.PAUSED, player.state.value.status)
        player.release()
    }
}
