package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import app.theme.AppColors

/** A bare field's decoration box (VideoSettingsContent's search field): the field alone. */
@Composable
fun TextFieldDecoration(text: String, colors: AppColors, innerTextField: @Composable () -> Unit) {
    Box { innerTextField() }
}
