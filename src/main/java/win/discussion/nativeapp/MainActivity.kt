package win.discussion.nativeapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.account.MainContent
import app.call.screen.CallOverlay
import app.chat.ui2.SignInScreen
import app.contacts.App
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.contacts.SignedOut
import app.theme.AppTheme

/**
 * The launcher: the root screen of the app in its theme. The root switches on the hub's auth
 * state: signed out shows the sign-in screen, signed in the main shell with the call overlay.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = (application as App).graph
        setContent {
            AppTheme(graph.themePreference.collectAsState().value) {
                Surface(color = MaterialTheme.colorScheme.background) {
                    Root(graph)
                }
            }
        }
    }
}

/** The auth switch of the root (ForwardScreenLambda branch 6). */
@Composable
internal fun Root(graph: DwGraph) {
    val authState by graph.authState.collectAsState()
    Box(Modifier.fillMaxSize()) {
        when (val state = authState) {
            is SignedOut -> SignInScreen(graph)
            is SignedIn -> MainContent(graph, state.session, remember { mutableStateOf(0) })
            else -> throw NoWhenBranchMatchedException()
        }
        // The call overlay is shown only while signed in.
        if (authState is SignedIn) CallOverlay(graph.telegram.callEvents())
    }
}
