package app.direct

import kotlinx.coroutines.flow.MutableStateFlow

/** The direct messages of all rooms, oldest first; a room screen shows those of its room below its history. */
object DirectMessages {
    val messages = MutableStateFlow<List<DirectMessage>>(emptyList())
}
