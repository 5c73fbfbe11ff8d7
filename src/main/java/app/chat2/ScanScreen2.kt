/*
 * Builds two screens as composable lambdas, so the state they read (`cameraGranted.value`,
 * `query.value`, `chats.value`) is read when the lambda is composed, not when the builder is
 * called. `scanScreen` shows one of three camera-area states: a no-camera notice, a permission
 * prompt that records the request and starts the system dialog, or a live preview that passes
 * decoded codes to `onScanned`. `chatPicker` filters the chat list by the search text. It then
 * picks one status in a fixed order: not connected, still loading, no chats, matching rows, or no
 * matches. A new-chat button sits on top of that content.
 */
package app.chat2

import android.Manifest
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddComment
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import app.chat.ui2.BarcodeScannerUi
import app.chat.ui2.IconFab
import app.chats.ChatsViewModel
import app.result.AppColors
import app.scan.ScanState
import app.telegram.ChatSummary

/**
 * Full-screen scanner for Telegram contact codes: a title bar, the camera area
 * (or a notice when there is no camera or no permission) and a hint line.
 */
fun scanScreen(
    onBack: () -> Unit,
    hasCamera: Boolean,
    lifecycleOwner: LifecycleOwner,
    scanState: ScanState,
    onScanned: (String) -> Unit,
    cameraGranted: MutableState<Boolean>,
    permissionRequested: MutableState<Boolean>,
    context: Context,
    permissionLauncher: ActivityResultLauncher<String>,
): @Composable () -> Unit = {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
        // Stacks the title row, the camera area and the hint line from top to bottom.
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Text("Scan a code", fontWeight = FontWeight.SemiBold)
            }
            // `weight(1f)` gives the camera area all the height the title row and hint leave over,
            // which keeps the hint pinned at the bottom.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // The checks run in order: a missing camera wins over a missing permission, and
                // the preview is shown only when the phone has a camera and permission is granted.
                if (!hasCamera) {
                    BarcodeScannerUi.renderErrorMessage(
                        "This phone has no camera.",
                        "Add the contact from a saved image or by their @username instead.",
                    )
                } else if (!cameraGranted.value) {
                    Column(modifier = Modifier.align(Alignment.Center).padding(24.dp)) {
                        Text("SuperTalk needs the camera to scan a code.", fontSize = 14.sp)
                        // `permissionRequested` is set to true before the launch, so it already
                        // reads true when the system dialog appears and when its result comes
                        // back.
                        Button(
                            onClick = {
                                permissionRequested.value = true
                                permissionLauncher.launch(Manifest.permission.CAMERA)
                            },
                            modifier = Modifier.padding(top = 12.dp),
                        ) {
                            Text("Allow camera")
                        }
                    }
                } else {
                    // Every code the preview decodes is handed to `onScanned` unchanged.
                    BarcodeScannerUi.renderCameraPreview(lifecycleOwner, scanState, onScanned)
                }
            }
            Text(
                "Point the camera at a Telegram contact code.",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
        }
    }
}

/**
 * Chat picker: a search field over the connected chats, a status line when there is
 * nothing to list, and a button for starting a new chat.
 */
fun chatPicker(
    onNewChat: () -> Unit,
    connected: Boolean,
    chatsModel: ChatsViewModel,
    onOpenChat: (ChatSummary) -> Unit,
    query: MutableState<String>,
    chats: MutableState<List<ChatSummary>?>,
    colors: AppColors,
    selectedChat: MutableState<ChatSummary?>,
    menuExpanded: MutableState<Boolean>,
): @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            OutlinedTextField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                placeholder = { Text("Search chats") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                singleLine = true,
            )
            // A null list means the chats have not loaded yet, which is a different case from an
            // empty list.
            val chatList = chats.value
            // Case-insensitive title match against the trimmed query; an empty query keeps every chat.
            val filtered = chatList?.filter { chat ->
                val needle = query.value.trim()
                // The needle is trimmed again for each chat. For example, the query "  work "
                // becomes "work" and matches a chat titled "Team Work".
                needle.isEmpty() || chat.title.contains(needle, ignoreCase = true)
            }
            // Branch order matters: "not connected" is shown even while the list is null. The null
            // check must come before `isEmpty()`, and `filtered` is non-null from this point on
            // because `chatList` is non-null.
            if (!connected) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth().navigationBarsPadding(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("SuperTelegram is not connected.", color = colors.secondaryText, fontSize = 14.sp)
                }
            } else if (chatList == null) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth().navigationBarsPadding(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("Loading\u2026", color = colors.secondaryText, fontSize = 14.sp)
                }
            } else if (chatList.isEmpty()) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth().navigationBarsPadding(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("No SuperTelegram chats yet.", color = colors.secondaryText, fontSize = 14.sp)
                }
            } else if (filtered != null && filtered.isNotEmpty()) {
                // The weighted list takes the space below the search field. The navigation bar
                // padding keeps the last row clear of the system bar.
                LazyColumn(modifier = Modifier.weight(1f).navigationBarsPadding()) {
                    // Only the filtered chats become rows. Tapping a row passes that chat's
                    // summary to `onOpenChat`.
                    items(filtered) { chat ->
                        Text(
                            text = chat.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onOpenChat(chat) }
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                        )
                    }
                }
            } else {
                // This branch is reached only when there are chats but none of their titles
                // contain the trimmed query.
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth().navigationBarsPadding(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("No chats match.", color = colors.secondaryText, fontSize = 14.sp)
                }
            }
        }
        // The button is a child of the outer `Box`, declared after the `Column`, so it draws over
        // the list in the bottom-end corner.
        IconFab(
            Icons.Filled.AddComment,
            "New chat",
            onNewChat,
            Modifier.align(Alignment.BottomEnd).navigationBarsPadding().padding(16.dp),
        )
    }
}
