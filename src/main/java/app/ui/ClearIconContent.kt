package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** A clear button's content, a Clear icon (the ClearIcon tokens of ThemeTokensPrimary and ComposeStyleKeys). */
@JvmField
val clearIconContent: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Clear, contentDescription = "Clear") }
