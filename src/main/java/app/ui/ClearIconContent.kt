package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** A clear button's icon (the ClearIcon tokens of ThemeTokensPrimary and ComposeStyleKeys). */
@JvmField
val clearIconContent: @Composable () -> Unit = { Icon(Icons.Filled.Clear, contentDescription = "Clear") }
