package win.discussion.nativeapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.contacts.App
import app.contacts.DwGraph
import app.theme.AppTheme
import app.ui.ForwardScreenLambda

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

/**
 * The root: [ForwardScreenLambda] branch 6, the auth switch (signed out: the sign-in screen;
 * signed in: the home with the call overlay), over the hub's auth state.
 */
@Composable
internal fun Root(graph: DwGraph) {
    val authState = graph.authState.collectAsState()
    val navState = remember { mutableStateOf(0) }
    (remember(graph) { ForwardScreenLambda(graph, navState, authState, 6) } as @Composable () -> Unit)()
}
