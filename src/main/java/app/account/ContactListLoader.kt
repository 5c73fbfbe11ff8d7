package app.account

import app.contacts.AppGraph
import app.contacts.fetchContactRequests
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the contact list, or an empty list when the fetch fails, then listens for change events
 * for as long as the caller runs.
 */
internal suspend fun AppGraph.loadContacts(
    remoteData: MutableState<List<FriendEntry>?>,
): Unit = coroutineScope {
    // The first load runs beside the listening, which starts at once, so the list has a value even
    // if no change event ever arrives, and a change while it loads is not missed.
    launch {
        remoteData.value = runCatching {
            withContext(Dispatchers.IO) { repository.fetchContactRequests() }
        }.getOrDefault(emptyList())
    }
    events.contactChanges.collect {
        // Each event starts its own fetch; overlapping fetches may finish out of order, and the
        // last to finish wins.
        launch {
            remoteData.value = runCatching {
                withContext(Dispatchers.IO) { repository.fetchContactRequests() }
            }.getOrDefault(emptyList())
        }
    }
}
