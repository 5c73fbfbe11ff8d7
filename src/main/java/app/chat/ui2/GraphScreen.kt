/*
 * Shows the signed-in profile by collecting the inbox's auth state flow into Compose state, so
 * each new state recomposes the screen. Nothing is drawn until that state is ReadyInfo. The phone
 * number comes from the inbox's current user, not from the auth state.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.contacts.DwGraph
import app.telegram.ReadyInfo

/** The shell's "Profile" tab: who is signed in to TDLib (name, @username, phone). */
@Composable
fun GraphScreen(graph: DwGraph) {
    val state by graph.inbox.authStateFlow.collectAsState()
    // Any other auth state leaves the composable here and draws nothing.
    val me = state as? ReadyInfo ?: return
    Column(Modifier.fillMaxSize().padding(24.dp)) {
        Text(me.displayName, style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(8.dp))
        me.username?.let { Text("@$it") }
        // A null user or empty number shows no line; otherwise the number gets a plus prefix.
        graph.inbox.currentUser.value?.phoneNumber?.takeIf { it.isNotEmpty() }?.let { Text("+$it") }
    }
}
