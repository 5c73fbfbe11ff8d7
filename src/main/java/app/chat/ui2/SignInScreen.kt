package app.chat.ui2

import androidx.compose.runtime.Composable
import app.contacts.DwGraph

/**
 * The signed-out root: [SignInForm], the own server's sign-in form with its state; "Continue with
 * Telegram" opens the phone sign-in in its place. A finished sign-in switches the hub to signed
 * in, which replaces this screen.
 */
@Composable
fun SignInScreen(graph: DwGraph) = SignInForm(graph)
