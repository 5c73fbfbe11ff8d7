@file:JvmName("AccountButtons")

package app.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The sign-in screen's Google button content ([ThemeStyleKeys.googleAction]), as on [SignInScreen]. */
@JvmField val googleButton: @Composable RowScope.() -> Unit = { Text("Sign in with Google") }
