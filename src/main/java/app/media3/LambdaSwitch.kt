/*
 * Runs many one-argument lambdas from one class: invoke casts its argument to the type each case
 * expects, then sets a Compose accessibility label, returns a key, formats a byte, resets a map
 * camera or draws a scanner frame. An argument of the wrong type throws ClassCastException at the
 * cast. Cases that only cast return Unit.
 */
package app.media3

import android.net.Uri
import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.telegram.TelegramGroupRow
import chat.model.ChatMessage2
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

// Shared lambda bodies, picked by caseIndex.
class LambdaSwitch(val caseIndex: Int) : Function1<Any?, Any?> {
	override fun invoke(p1: Any?): Any? {
		when (caseIndex) {
			0 -> {
				p1 as String
				ConnectionBuilder
				return Unit
			}
			1 -> {
				// Formats one byte as two lowercase hex digits; a negative byte is shifted by 256,
				// so -1 gives "ff" and 10 gives "0a".
				return java.lang.String.format("%02x",
						*arrayOfNulls<Any?>(1).apply { this[0] = p1 as Byte })
			}
			2 -> {
				p1 as P4.g_2
				return p1 as? j5.v_2<*>
			}
			3 -> {
				p1 as CameraPositionState
				// Resets the map camera to latitude and longitude zero at zoom 3, with no tilt or
				// bearing.
				p1.position = CameraPosition(LatLng(0.0, 0.0), 3.0f, 0.0f, 0.0f)
				return Unit
			}
			4 -> {
				p1 as String
				// Any throwable from the log call is swallowed, so logging never fails the caller.
				try {
					Log.w("DwPush", p1)
				} catch (t: Throwable) {
				}
				return Unit
			}
			5 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "@username field"
				return Unit
			}
			6 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Send"
				return Unit
			}
			7 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Message input"
				return Unit
			}
			8 -> {
				p1 as ChatMessage2
				return p1.clientId
			}
			9 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Leave channel"
				return Unit
			}
			10 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Channel post text"
				return Unit
			}
			11 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Cancel recording"
				return Unit
			}
			12 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Send voice message"
				return Unit
			}
			13 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Close the camera"
				return Unit
			}
			14 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Take photo"
				return Unit
			}
			15 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Switch camera"
				return Unit
			}
			16 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Send"
				return Unit
			}
			17 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Hide keyboard"
				return Unit
			}
			18 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Attach"
				return Unit
			}
			19 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Send"
				return Unit
			}
			20 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Message input"
				return Unit
			}
			21 -> {
				with(p1 as DrawScope) {
					// The frame is a centred square 66% of the shorter side; on a 1000 by 2000
					// canvas it is 660 wide at left 170 and top 670, with corner arms 79.2 long.
					val frameSize = size.minDimension * 0.66f
					val left = (size.width - frameSize) / 2f
					val top = (size.height - frameSize) / 2f
					val shadeThickness = frameSize * 0.12f
					val shaded = Color.Black.copy(alpha = 0.45f)
					// Four rectangles shade everything outside the frame: full-width strips above
					// and below, and two side pieces only as tall as the frame, so no area is
					// shaded twice.
					drawRect(shaded, topLeft = Offset(0f, 0f), size = Size(size.width, top))
					drawRect(shaded, topLeft = Offset(0f, top + frameSize), size = Size(size.width, size.height - top - frameSize))
					drawRect(shaded, topLeft = Offset(0f, top), size = Size(left, frameSize))
					drawRect(shaded, topLeft = Offset(left + frameSize, top), size = Size(size.width - left - frameSize, frameSize))
					val corners = listOf(
							Offset(left, top),
							Offset(left + frameSize, top),
							Offset(left, top + frameSize),
							Offset(left + frameSize, top + frameSize)
					)
					corners.forEachIndexed { index, corner ->
						val horizontalSign = if (index % 2 == 0) 1f else -1f
						val verticalSign = if (index < 2) 1f else -1f
						drawLine(Color.White, corner, Offset(corner.x + horizontalSign * shadeThickness, corner.y), strokeWidth = 6f)
						drawLine(Color.White, corner, Offset(corner.x, corner.y + verticalSign * shadeThickness), strokeWidth = 6f)
					}
				}
				return Unit
			}
			22 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Cancel edit"
				return Unit
			}
			23 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Save edit"
				return Unit
			}
			24 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Edit message input"
				return Unit
			}
			25 -> {
				p1 as ChatMessage2
				// Joins sequence and client id, so seq 5 with clientId "a1" gives "5-a1".
				return "${p1.seq}-${p1.clientId}"
			}
			26 -> {
				p1 as TelegramGroupRow
				return p1.groupLinkKey()
			}
			27 -> {
				p1 as SemanticsPropertyReceiver
				p1.contentDescription = "Read-only group"
				return Unit
			}
			28 -> {
				p1 as String
				return Unit
			}
			else -> {
				p1 as Uri
				return Unit
			}
		}
	}
}
