package app

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.contacts.App
import app.telegram.PhoneNeeded
import app.telegram.ReadyInfo
import app.telegram.TelegramRepository
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore

/** Signs the app's TDLib side in as the stand-in account [phone]; the api settings are read once, at the hub's start. */
fun ComposeContentTestRule.signedInTelegram(phone: String): TelegramRepository {
    System.setProperty(TelegramRepository.API_ID_PROPERTY, "1")
    System.setProperty(TelegramRepository.API_HASH_PROPERTY, "stand-in")
    val telegram = try {
        ApplicationProvider.getApplicationContext<App>().graph.telegram
    } finally {
        System.clearProperty(TelegramRepository.API_ID_PROPERTY)
        System.clearProperty(TelegramRepository.API_HASH_PROPERTY)
    }
    waitUntil(10_000) { telegram.authStateFlow.value is PhoneNeeded }
    runBlocking {
        telegram.setPhoneNumber(phone)
        telegram.checkAuthenticationCode(AccountStore.lastCode(phone)!!)
    }
    waitUntil(10_000) { telegram.authStateFlow.value is ReadyInfo }
    return telegram
}

/** Signs the own-server side in through the sign-in form as [username] with [password]; gives the hub. */
fun ComposeContentTestRule.signedInOwnServer(username: String, password: String): app.contacts.DwGraph {
    val graph = ApplicationProvider.getApplicationContext<App>().graph
    onAllNodes(androidx.compose.ui.test.hasSetTextAction()).apply { get(0).performTextInput(username); get(1).performTextInput(password) }
    onNodeWithText("Sign in").performScrollTo().performClick()
    waitUntil(15_000) { graph.authState.value is app.contacts.SignedIn }
    return graph
}
