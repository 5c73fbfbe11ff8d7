/*
 * Hosts composable content in a dialog window built from the current view, density and layout
 * direction, with a dialog id kept across recreation by rememberSaveable. The dialog is remembered
 * on view and density only. Its layout is linked to this composition and given the content before
 * the dialog is returned. A DisposableEffect is keyed on the dialog instance. The remaining
 * parameters reach an existing dialog through a SideEffect after each successful recomposition.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import java.util.UUID

/**
 * Shows [content] in a dialog window that is recreated when the host view or the
 * density changes.
 */
@Composable
fun Dialog(onDismissRequest: () -> Unit, properties: E1.y_2, content: @Composable () -> Unit) {
    val view = LocalView.current
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    val composition = rememberCompositionContext()
    // The content wrapper reads this state, so a new content lambda is seen without rebuilding the
    // dialog.
    val currentContent = rememberUpdatedState(content)
    // The cast is needed because rememberSaveable returns Any?.
    val dialogId = rememberSaveable { UUID.randomUUID() } as UUID
    // Changes to onDismissRequest, properties or layout direction do not rebuild the dialog; they
    // are pushed through updateParameters below.
    val dialog = remember(view, density) {
        val created = E1.A_2(onDismissRequest, properties, view, layoutDirection, density, dialogId)
        val layout = created.R
        // Linking the parent context makes the dialog content compose as a child of this
        // composition.
        layout.setParentCompositionContext(composition)
        layout.U.value = D0.d_2(488261145, E1.e_2(1, currentContent), true)
        layout.W = true
        layout.c()
        created
    }
    val disposeEffect = remember(dialog) { E1.b_2(dialog, 0) }
    @Suppress("UNCHECKED_CAST")
    DisposableEffect(dialog, disposeEffect as DisposableEffectScope.() -> DisposableEffectResult)
    // The update is rebuilt when any of its keys change, and the SideEffect runs it after every
    // successful recomposition.
    val updateParameters = remember(dialog, onDismissRequest, properties, layoutDirection) {
        E1.c_2(dialog, onDismissRequest, properties, layoutDirection, 0)
    }
    @Suppress("UNCHECKED_CAST")
    SideEffect(updateParameters as () -> Unit)
}

@Composable
fun DialogLayout(modifier: Modifier, content: @Composable () -> Unit) {
    Layout(content, modifier, E1.h_2.b)
}
