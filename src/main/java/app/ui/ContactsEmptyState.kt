/*
 * Lazy-list item blocks for the contacts screen: an empty state for SuperTalk contacts, plus a
 * load-error state and an empty state for SuperTelegram contacts. Each block is a full-width,
 * start-aligned column placed 20dp from the top, with a 14sp primary line over a smaller second
 * line. All colors come from the passed AppColors. A Leave label and a Message placeholder lambda
 * are also defined here.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

@Composable
internal fun LazyItemScope.ContactsEmptyState(uiState: AppColors) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "No SuperTalk contacts yet.",
            color = uiState.primaryText,
            fontSize = 14.sp,
        )
        // The 2dp top padding keeps the hint close to the headline above it.
        Text(
            "Add someone by their SuperTalk ID.",
            color = uiState.secondaryText,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

/**
 * Unlike the empty states, the retry hint uses mutedText at 13sp rather than secondaryText at
 * 12sp.
 */
@Composable
private fun LazyItemScope.ContactsLoadErrorState(uiState: AppColors) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "Couldn't load your SuperTelegram contacts.",
            color = uiState.primaryText,
            fontSize = 14.sp,
        )
        Text(
            "Leave and reopen this tab to retry.",
            color = uiState.mutedText,
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

/**
 * The em dash is written as a Unicode escape inside the string literal.
 */
@Composable
private fun LazyItemScope.SuperTelegramEmptyState(uiState: AppColors) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "No SuperTelegram contacts yet \u2014 connect SuperTelegram and add contacts there first.",
            color = uiState.primaryText,
            fontSize = 14.sp,
        )
        Text(
            "SuperTalk never uploads your phone book.",
            color = uiState.secondaryText,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

/**
 * The RowScope receiver limits calls to Row content, such as a button's label slot.
 */
@Composable
private fun RowScope.LeaveButtonLabel(uiState: AppColors) {
    // dangerText marks the label apart from the primary and secondary text colors.
    Text(
        "Leave",
        color = uiState.dangerText,
    )
}

// The passed-in content is not shown; only the label text is drawn.
private fun messagePlaceholder(uiState: AppColors): @Composable (@Composable () -> Unit) -> Unit = {
    Text(
        "Message",
        color = uiState.secondaryText,
        fontSize = 15.sp,
    )
}
