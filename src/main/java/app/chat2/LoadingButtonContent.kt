package app.chat2

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.renderContent

/** The "Load earlier messages" button's label (kind 1): a small spinner while [state] holds true. */
class LoadingButtonContent(val kind: Int, val state: MutableState<*>) : Function3<Any, Composer, Int, Unit> {
    override fun invoke(scope: Any, composer: Composer, changed: Int) {
        composer.renderContent {
            if (state.value == true) {
                CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            } else {
                Text("Load earlier messages", fontSize = 13.sp)
            }
        }
    }
}
