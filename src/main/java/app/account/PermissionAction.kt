/*
 * Starts an outgoing call for a "tg/<number>" room when invoked as a function. Other room ids
 * return silently. Mode 0 needs only microphone permission and passes false to startOutgoingCall,
 * while other modes also need the camera and pass true. When a permission is missing, it launches
 * the permission request instead and does not start the call itself.
 */
package app.account

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.contacts.DwGraph

class PermissionAction(
    private val mode: Int,
    private val room: RoomRequest,
    private val context: Context,
    private val service: DwGraph,
    private val permissionLauncher: d.h_2,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Only Telegram rooms ("tg/<chat id>") can be called.
                val rid = room.roomId.takeIf { it.startsWith("tg/") }?.substring(3)?.toLongOrNull() ?: return
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    service.inbox.callEvents().startOutgoingCall(rid, false)
                } else {
                    // Requests a single permission string here, while the other branch passes an
                    // array.
                    permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
            else -> {
                val rid = room.roomId.takeIf { it.startsWith("tg/") }?.substring(3)?.toLongOrNull() ?: return
                // Collects only the permissions not yet granted, so the request lists only the
                // missing ones, for example CAMERA alone when RECORD_AUDIO is already granted.
                val needed = buildList {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        add(Manifest.permission.RECORD_AUDIO)
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        add(Manifest.permission.CAMERA)
                    }
                }
                if (needed.isEmpty()) {
                    service.inbox.callEvents().startOutgoingCall(rid, true)
                } else {
                    permissionLauncher.launch(needed.toTypedArray())
                }
            }
        }
    }
}
