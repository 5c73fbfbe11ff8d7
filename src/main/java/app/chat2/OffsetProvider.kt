package app.chat2

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Density is unused; the offset is rounded to the nearest pixel, so 2.5 becomes 3.
 */
class OffsetProvider(val xOffset: Float) : Function1<Density, IntOffset> {
  override fun invoke(density: Density): IntOffset {
    // Only the vertical component is shifted; the horizontal one stays at 0.
    return IntOffset(0, xOffset.roundToInt())
  }
}
