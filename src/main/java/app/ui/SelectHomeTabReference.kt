/*
 * Prefers the callback when given; otherwise it writes the local state.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal fun selectHomeTab(onSelect: ((Int) -> Unit)?, selectedTab: MutableState<Int>, tab: Int) {
    if (onSelect != null) onSelect(tab) else selectedTab.value = tab
}
