@file:JvmName("ChatRoomScreen")
package app.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import app.contacts.SessionSnapshot

/**
 * The signed-in root: the main shell ([MainScreen]) of [session]'s account, opening on the tab
 * held in [navState].
 */
@Composable
internal fun MainContent(graph: DwGraph, session: SessionSnapshot, navState: MutableState<Int>) {
    MainScreen(graph, navState.value)
}

/** Writes [value] into [state]. */
fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** The key of a TDLib chat's room on the chat screen, "tg/" and the chat id (see GroupCallScreenKt.showGroupCall). */
@JvmField
val ROOM_PATH_PATTERN = Regex("^tg/(-?\\d+)$")
