/*
 * Returns RowScope content lambdas for buttons. Each label switches on a boolean progress flag, so
 * the caller controls the text only through that flag.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** Button labels that switch text while an action is in progress. */
fun saveButtonContent(saving: Boolean): @Composable RowScope.() -> Unit = {
    Text(if (saving) "Saving…" else "Save hours")
}

/**
 * Same as saveButtonContent but with the shorter idle label.
 */
fun saveFilledButtonContent(saving: Boolean): @Composable RowScope.() -> Unit = {
    Text(if (saving) "Saving…" else "Save")
}

/**
 * Uses a larger 15sp font than the other labels.
 */
fun superTelegramButtonContent(linking: Boolean): @Composable RowScope.() -> Unit = {
    Text(if (linking) "SuperTelegram link…" else "Also on SuperTelegram?…", fontSize = 15.sp)
}
