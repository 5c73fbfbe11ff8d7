/*
 * Holds fixed English labels as top-level composable lambdas. The file-name annotation gives Java
 * callers the class ScreenTextContent, and @JvmField makes each lambda a static field of it rather
 * than a getter. All but emptyContent emit a single Text when invoked inside a composition; none
 * holds state.
 */
@file:JvmName("ScreenTextContent")

package app.account

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The texts of the account screens' titles, field labels and prompts, read from Java
 * ([ComposeStyleKeys], [ThemeStyleKeys], [DefaultStyleKeys]) as fields.
 */
@JvmField val profileScreen: @Composable () -> Unit = { Text("Profile") }
@JvmField val email: @Composable () -> Unit = { Text("Email") }
@JvmField val newUsername: @Composable () -> Unit = { Text("New username") }
@JvmField val username: @Composable () -> Unit = { Text("Username") }
@JvmField val password: @Composable () -> Unit = { Text("Password") }
@JvmField val logOutPrompt: @Composable () -> Unit = { Text("Log out?") }
@JvmField val signOutInfo: @Composable () -> Unit = { Text("You will need to sign in again on this device.") }
@JvmField val importHistory: @Composable () -> Unit = { Text("Import chat history") }
@JvmField val downloadChats: @Composable () -> Unit = { Text("Download the chats' history into SuperTalk?") }
@JvmField val addContact: @Composable () -> Unit = { Text("Add contact") }
@JvmField val usernameOrEmail: @Composable () -> Unit = { Text("Username or email") }
@JvmField val searchHistory: @Composable () -> Unit = { Text("Search chat history") }
@JvmField val voiceCall: @Composable () -> Unit = { Text("Voice call") }
@JvmField val videoCall: @Composable () -> Unit = { Text("Video call") }
/**
 * Emits no node when invoked, so a slot given it stays empty.
 */
@JvmField val emptyContent: @Composable () -> Unit = {}
/**
 * ForwardDialog writes its own "Forward to" Text and does not read this field, so changing this
 * text leaves that dialog as it is.
 */
@JvmField val forwardTo: @Composable () -> Unit = { Text("Forward to") }
@JvmField val back: @Composable () -> Unit = { Text("Back") }
/**
 * RoomMenu's confirm dialog shows its own prompt text, not this one or clearChatInfo.
 */
@JvmField val clearHistoryPrompt: @Composable () -> Unit = { Text("Clear chat history?") }
@JvmField val clearChatInfo: @Composable () -> Unit = { Text("The messages of this chat are deleted on this device.") }
@JvmField val reportChat: @Composable () -> Unit = { Text("Report chat") }
@JvmField val whatIsWrong: @Composable () -> Unit = { Text("What is wrong?") }
@JvmField val updateAvailable: @Composable () -> Unit = { Text("Update available") }
@JvmField val changeChatId: @Composable () -> Unit = { Text("Change chat ID") }
@JvmField val unlinkPrompt: @Composable () -> Unit = { Text("Unlink SuperTelegram?") }
