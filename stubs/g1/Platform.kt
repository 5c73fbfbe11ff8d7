// Stand-in for the minified compose-ui platform type name g1.P0_2: the real
// SoftwareKeyboardController, which the voice-recording start takes (as TelegramComposer's does).
package g1

typealias P0_2 = androidx.compose.ui.platform.SoftwareKeyboardController
