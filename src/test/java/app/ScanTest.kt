/*
 * Tests reading QR codes from image files and turning a scanned code into a linked Telegram
 * account. qrImage draws text as a 300×300 black-on-white QR code with ZXing, saves it as a PNG in
 * the cache directory and returns its file Uri. The first test runs ReadImageCodeTask on the IO
 * dispatcher. The second test signs the graph's inbox repository in with the last code the account
 * store issued. It then drives ScanImageTask with message and busy state holders, a scope and a
 * callback that records what was linked.
 */
package app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.mutableStateOf
import app.chat2.ReadImageCodeTask
import app.chat2.ScanImageTask
import app.contacts.App
import app.telegram.PhoneNeeded
import app.telegram.TelegramRepository
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.drinkless.tdlib.AccountStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A PNG file [name] (in the cache) showing the QR code of [text], or a blank one for null. */
fun qrImage(context: Context, name: String, text: String?): Uri {
    // The white fill comes first, so a null text leaves an all-white image with no code in it.
    val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(Color.WHITE)
    if (text != null) {
        // The matrix is encoded at the bitmap's own 300×300 size, so each matrix index is exactly
        // one pixel.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        for (x in 0 until 300) for (y in 0 until 300) if (matrix[x, y]) bitmap.setPixel(x, y, Color.BLACK)
    }
    val file = File(context.cacheDir, name)
    // PNG is lossless and ignores the quality argument, so the modules decode back exactly.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

/** M5, scan from a picked image: the QR code's text, then the Telegram account it names (or why not). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun image(name: String, text: String?): Uri = qrImage(context, name, text)

    /**
     * ReadImageCodeTask is passed as the suspend block itself, so it runs on Dispatchers.IO and
     * its result, the code's text or null, is returned.
     */
    private fun scan(uri: Uri) = runBlocking { withContext(Dispatchers.IO, ReadImageCodeTask(context, uri)) }

    @Test
    fun readsTheCodeInAPickedImage() {
        assertEquals("https://t.me/alice", scan(image("code.png", "https://t.me/alice")))
        assertNull(scan(image("blank.png", null)))
    }

    @Test
    fun aScannedCodeLinksItsTelegramAccountOrSaysWhyNot() = runBlocking {
        System.setProperty(TelegramRepository.API_ID_PROPERTY, "1")
        System.setProperty(TelegramRepository.API_HASH_PROPERTY, "stand-in")
        val phone = "+1 555 010 7070"
        AccountStore.addAccount(phone, "Sam", "Scan", "samscan", null, null)
        val bob = AccountStore.addAccount("+1 555 010 7071", "Bob", "Code", "bobcode", null, null)
        val telegram = (context as App).graph.inbox
        // Waits up to 10 s for the repository to ask for a phone number before giving it one.
        withTimeout(10_000) { telegram.authStateFlow.first { it is PhoneNeeded } }
        telegram.setPhoneNumber(phone)
        // A null result from the code check is taken as a successful sign-in.
        assertNull(telegram.checkAuthenticationCode(AccountStore.lastCode(phone)!!))

        val message = mutableStateOf<Any?>(null)
        // busy starts true, so reading false afterwards shows the task reset it.
        val busy = mutableStateOf<Any?>(true)
        var linked: Any? = null
        suspend fun scanCode(text: String) = coroutineScope {
            ScanImageTask(context, image("$text.png".replace('/', '_'), text), message, busy, this, telegram) { linked = it }(this)
        }
        scanCode("https://t.me/bobcode")
        // The linked value is "tg/" followed by the id addAccount returned for Bob.
        assertEquals("tg/$bob", linked)
        assertEquals(false, busy.value)
        scanCode("https://t.me/nobody_here")
        // A t.me link with an unknown username yields this message, while a link on another host
        // yields the one below.
        assertEquals("No Telegram account found for that.", message.value)
        scanCode("https://example.com/bobcode")
        assertEquals("That code isn't a SuperTelegram contact.", message.value)
        assertEquals(false, busy.value)
    }
}
