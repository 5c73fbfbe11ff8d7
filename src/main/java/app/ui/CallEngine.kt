package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer

/** Icon contents picked by [kind], in the lowered (composer, changed) shape: 17 is the call icon of a group row's button ([ForwardScreenLambda] branch 4). */
class CallEngine(private val colors: AppColors, private val kind: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = composer.renderContent {
        when (kind) {
            17 -> Icon(Icons.Default.Call, contentDescription = "Group call", tint = colors.accent)
        }
    }
}
