package app.ui.panels

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.model.PanelModel
import app.ui.renderContent

/** A panel's status line, in the lowered (composer, changed) shape [app.calls.ui.FlowOperator] kind 4 calls. */
fun StatusPanel(model: PanelModel, composer: Composer, changed: Int) = composer.renderContent {
    Text(model.text)
}
