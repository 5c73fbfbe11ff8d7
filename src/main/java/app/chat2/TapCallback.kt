package app.chat2

import androidx.compose.ui.geometry.Offset

/**
 * A pointer-input block's tap handler ([SearchLoadCoroutine] hands it to detectTapGestures). Kind 0
 * takes no captures, so it changes nothing: it takes the tap, which then doesn't reach what lies under.
 */
class TapCallback(val kind: Int) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {}
}
