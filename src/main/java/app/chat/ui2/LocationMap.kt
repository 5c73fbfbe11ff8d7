@file:JvmName("LocationMapKt")
package app.chat.ui2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.location.CameraMoveAction
import app.location.PlaceCameraAction
import app.location.PlacePoint
import java.util.Locale

/**
 * Opens "geo:lat,lng" in whatever app handles ACTION_VIEW for it (a maps app); with none on the device, a toast says so.
 * The numbers go in plain decimals (a geo: link has no exponent): -0.0005, not Double's "-5.0E-4".
 */
fun openLocation(context: Context, latitude: Double, longitude: Double) {
    try {
        val (lat, lng) = listOf(latitude, longitude).map { it.toBigDecimal().stripTrailingZeros().toPlainString() }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng")))
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "No app can show that place.", Toast.LENGTH_SHORT).show()
    }
}

/**
 * A shared location in a chat bubble: its coordinates, which open the place when tapped, and an
 * "Open in Maps" button.
 */
@Composable
fun LocationPreview(latitude: Double, longitude: Double, modifier: Modifier) {
    val context = LocalContext.current
    val openPoint = remember(latitude, longitude) { PlaceCameraAction(PlacePoint(latitude, longitude), context, 0) }
    val openMaps = remember(latitude, longitude) { CameraMoveAction(context, latitude, longitude) }
    Column(modifier) {
        Text(
            String.format(Locale.US, "Location %.5f, %.5f", latitude, longitude),
            Modifier.fillMaxWidth().clickable { openPoint.invoke() }.padding(vertical = 4.dp),
            fontSize = 14.sp,
        )
        OutlinedButton(onClick = { openMaps.invoke() }) { Text("Open in Maps") }
    }
}
