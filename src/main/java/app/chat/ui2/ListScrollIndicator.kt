package app.chat.ui2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp

/** A thin thumb at the right edge of a scrolling list, where its visible items sit; none while it fits. */
@Composable
fun ListScrollIndicator(state: LazyListState) {
    val info = state.layoutInfo
    val total = info.totalItemsCount
    if (total == 0 || !(state.canScrollForward || state.canScrollBackward)) return
    val first = info.visibleItemsInfo.firstOrNull()?.index ?: 0
    val shown = info.visibleItemsInfo.size
    val color = MaterialTheme.colorScheme.outline
    Canvas(Modifier.fillMaxSize()) {
        val width = 3.dp.toPx()
        drawRect(color, Offset(size.width - width, size.height * first / total), Size(width, size.height * shown / total))
    }
}
