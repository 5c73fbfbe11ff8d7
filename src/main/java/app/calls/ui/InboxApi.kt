/*
 * Draws one of ten small Compose pieces of the calls and chat screens, picked by the integer given
 * with two untyped values. Each branch of the single `when` casts those values to the types it
 * needs and then lays out a video view, a transfer row, a quoted line, a theme picker, a group
 * banner, an icon button, a native view node, a header, a setup notice or an action button.
 * Nothing is shared between branches. The only state held across recompositions is kept with
 * `remember`, keyed so that a new callback or new state builds a new click handler or node
 * factory.
 */
package app.calls.ui

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.ComposeStyleKeys
import app.account.MediaItem
import app.call2.TaskRunner
import app.chat2.EventKeys
import app.contacts.EntryState
import app.contacts.ErrorState
import app.contacts.FreshEntry
import app.contacts.SetupState
import app.media2.QuotedLine
import app.ui.CallbackInvoker
import app.settings.ContentBlocks
import app.settings.NodeFactory
import app.settings.optionCard
import app.telegram.TelegramGroupRow
import app.transfer.TransferProgress
import app.transfer.TransferStatus
import app.ui.AppColors
import app.ui.ThemeMode
import java.util.Locale
import org.webrtc.VideoTrack

/** Composable content blocks; [caseId] selects which one is drawn with the two captured values. */
class InboxApi(val firstArg: Any?, val caseId: Int, val secondArg: Any?) : @Composable () -> Unit {

    /**
     * Recomposes with whatever the constructor captured; a cast fails with ClassCastException if
     * the values do not match the types the chosen branch expects.
     */
    @Composable
    override fun invoke() {
        // Ids 0 to 8 have their own branches; any other id, negative ones included, falls through
        // to the action button at the end.
        when (caseId) {
            0 -> {
                // The view is mirrored only when the second value is the very same track object,
                // compared by identity with ===. A null or different track draws it unmirrored.
                val losTrack = firstArg as VideoTrack
                VideoTrackView(
                    modifier = Modifier.fillMaxSize(),
                    track = losTrack,
                    mirror = losTrack === secondArg as VideoTrack?,
                    overlay = true
                )
            }

            1 -> {
                val progress = firstArg as TransferProgress
                val colors = secondArg as AppColors
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val icon = n3.c4_2.a()
                    // Only a failed transfer gets the muted tint; active and finished ones use the
                    // accent colour.
                    val tint = when (progress.status) {
                        TransferStatus.FAILED -> colors.secondaryText
                        else -> colors.accent
                    }
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = tint
                    )
                    Spacer(Modifier.width(8.dp))
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = progress.name,
                            color = colors.primaryText,
                            fontSize = 14.sp,
                            fontWeight = t1.k_2.O,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // Sizes use binary units, so a gigabyte here is 1024 × 1024 × 1024 bytes.
                        // For example, a total of 5,242,880 bytes is at least one megabyte but
                        // under one gigabyte and shows as "5.0 MB". A total of 2,048 bytes shows
                        // as "2 kB", and 500 bytes shows as "500 B".
                        val kilobyte = 1024.0
                        val megabyte = kilobyte * 1024.0
                        val gigabyte = kilobyte * megabyte
                        val bytes = progress.total.toDouble()
                        val sizeText = if (bytes >= gigabyte) {
                            String.format(Locale.US, "%.1f GB", bytes / gigabyte)
                        } else if (bytes >= megabyte) {
                            String.format(Locale.US, "%.1f MB", bytes / megabyte)
                        } else if (bytes >= 1024.0) {
                            String.format(Locale.US, "%.0f kB", bytes / 1024.0)
                        } else {
                            "${progress.total} B"
                        }
                        // The `when` covers every status without an else, so a new TransferStatus
                        // value needs its own case here.
                        val statusText = when (progress.status) {
                            TransferStatus.ACTIVE -> {
                                // With a total of 5,242,880 and 1,310,720 bytes transferred,
                                // 1,310,720 × 100 / 5,242,880 gives 25, so the line reads "5.0 MB
                                // · 25%". The clamp keeps the figure within 0 to 100 when more
                                // than the total is reported.
                                val percent = if (progress.total > 0L) {
                                    (progress.transferred * 100L / progress.total).toInt()
                                        .coerceIn(0, 100)
                                } else {
                                    // A zero or negative total would divide by zero, so the
                                    // percentage is shown as 0 instead.
                                    0
                                }
                                " \u00b7 $percent%"
                            }
                            TransferStatus.DONE -> ""
                            TransferStatus.FAILED -> " \u00b7 didn't transfer"
                        }
                        Text(
                            text = sizeText + statusText,
                            color = colors.secondaryText,
                            fontSize = 12.sp
                        )
                    }
                }
            }

            // A quoted line is cut to at most two lines with an ellipsis so a long quote cannot
            // push the message layout down.
            2 -> Text(
                text = (firstArg as QuotedLine).line,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                color = (secondArg as AppColors).secondaryText,
                fontSize = 12.5.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            3 -> {
                val currentMode = firstArg as ThemeMode
                // Both cards share the one callback and differ only in the integer passed to
                // CallbackInvoker. Each handler is remembered against the callback, so a new
                // callback object gives new handlers on the next recomposition.
                val onThemeSelected = secondArg as Function1<ThemeMode, Unit>
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // A card shows as selected only when the current mode equals its mode, so any
                    // other ThemeMode leaves both cards unselected.
                    optionCard(
                        "Light Mode",
                        currentMode == ThemeMode.LIGHT,
                        modifier = Modifier.weight(1f),
                        onClick = remember(onThemeSelected) { CallbackInvoker(onThemeSelected, 2) }
                    )
                    optionCard(
                        "Dark Mode",
                        currentMode == ThemeMode.DARK,
                        modifier = Modifier.weight(1f),
                        onClick = remember(onThemeSelected) { CallbackInvoker(onThemeSelected, 3) }
                    )
                }
            }

            4 -> {
                val colors = firstArg as AppColors
                // The surface above the banner is drawn for every group, whether or not posting is
                // allowed.
                Column(modifier = c0.c_2.d(c0.c_2.f(Modifier.fillMaxWidth()))) {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        shape = RoundedCornerShape(20),
                        color = colors.surface,
                        content = ContentBlocks(colors, 18)
                    )
                    val group = secondArg as TelegramGroupRow
                    // The hint text appears only for groups that do not allow posting; for others
                    // the column holds the surface alone.
                    val warning: String? = if (group.canPost) {
                        null
                    } else {
                        "This group is read-only — you can't post here."
                    }
                    if (warning != null) {
                        Text(
                            text = warning,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
                            color = colors.hint,
                            fontSize = 11.sp
                        )
                    }
                }
            }

            5 -> {
                val contactRef = firstArg as String
                // An empty reference draws nothing at all, not even a disabled button.
                if (contactRef.length > 0) {
                    val onOpenGroup = secondArg as Function1<*, *>
                    IconButton(
                        onClick = remember(onOpenGroup) { CallbackInvoker(onOpenGroup, 4) },
                        content = EventKeys.clearButtonContent
                    )
                }
            }

            6 -> {
                // Builds a native view node driven by the state's values and then composes the
                // second value as its content.
                val updaterState = firstArg as o4.Q_2
                val applier = currentComposer.applier as o4.n_2
                // When the state's flag is true, the applier's view and all its children are
                // hidden from accessibility services, descriptions included. The flag is only ever
                // applied, never cleared here.
                if (updaterState.a.value) {
                    applier.e.importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                }
                val density = LocalDensity.current
                val layoutDirection = LocalLayoutDirection.current
                val map = applier.d
                // The factory is rebuilt only when one of its four inputs changes, so a node is
                // created with the density and layout direction current at that time.
                val factory = remember(updaterState, map, density, layoutDirection) {
                    NodeFactory(updaterState, map, density, layoutDirection, 1)
                }
                // In the update block, Compose's `update` skips its setter when the node is first
                // inserted and runs it only on later changes. That suits density, layout direction
                // and the other values the factory already received. `set` runs on insertion and
                // on every change, so each mapped property gets its first value when the node is
                // created.
                ComposeNode<Any, o4.n_2>(
                    factory = factory,
                    update = {
                        update(density, o4.O_2.M)
                        update(layoutDirection, o4.O_2.O)
                        update(updaterState.b.value, o4.O_2.P)
                        update(updaterState.d.value, o4.N_2(map, 16))
                        // No value of this type is ever created, so any non-null value fails the cast
                        if (updaterState.e.value != null) {
                            throw ClassCastException()
                        }
                        set(null, o4.N_2(map, 17))
                        // The properties read below are always false or null; only the reads remain
                        updaterState.a()
                        set(false, o4.N_2(map, 18))
                        updaterState.a()
                        set(false, o4.N_2(map, 19))
                        set(updaterState.a().a, o4.N_2(map, 20))
                        updaterState.a()
                        set(false, o4.N_2(map, 21))
                        updaterState.a()
                        set(null, o4.N_2(map, 0))
                        updaterState.a()
                        set(null, o4.N_2(map, 1))
                        set(updaterState.a().b, o4.N_2(map, 2))
                        set(updaterState.a().c, o4.N_2(map, 3))
                        set(updaterState.a().d, o4.N_2(map, 4))
                        set(updaterState.h.value, o4.N_2(map, 5))
                        set(updaterState.b().a, o4.N_2(map, 6))
                        set(updaterState.b().b, o4.N_2(map, 7))
                        set(updaterState.b().c, o4.N_2(map, 8))
                        set(updaterState.b().d, o4.N_2(map, 9))
                        set(updaterState.b().e, o4.N_2(map, 10))
                        set(updaterState.b().f, o4.N_2(map, 11))
                        set(updaterState.b().g, o4.N_2(map, 12))
                        set(updaterState.b().h, o4.N_2(map, 13))
                        set(updaterState.b().i, o4.N_2(map, 14))
                        set(updaterState.b().j, o4.N_2(map, 15))
                        update(updaterState.c.value, o4.O_2.N)
                    }
                )
                // The content gets the state's value through the composition local, so children
                // read the same value that the node update passes on at its end.
                n3.j3_2.c()
                CompositionLocalProvider(
                    o4.d_2.a provides updaterState.c.value,
                    content = secondArg as @Composable () -> Unit
                )
            }

            7 -> {
                // The first value is the back click handler and the second the item whose name is
                // shown.
                val item = secondArg as MediaItem
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(
                        onClick = firstArg as () -> Unit,
                        content = ComposeStyleKeys.navigationIcon
                    )
                    // The label is the display name, then the profile title, then the fallback
                    // name, and the first non-null one wins. An empty display name still wins
                    // because only null moves on.
                    val label = item.displayName ?: item.profile?.title() ?: item.fallbackName
                    Text(
                        text = label,
                        fontWeight = t1.k_2.P
                    )
                }
            }

            8 -> {
                val state = firstArg as SetupState
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // EntryState and any unlisted state share the same "setting up" text. Only
                    // ErrorState adds its reason in brackets.
                    val text = when (state) {
                        is EntryState -> "Setting up this encrypted conversation…"
                        is FreshEntry -> "Waiting for the other side to come online — the key holder lets you in."
                        is ErrorState -> "Encryption setup failed (${state.reason})."
                        else -> "Setting up this encrypted conversation…"
                    }
                    Text(
                        text = text,
                        modifier = Modifier.weight(1f),
                        color = s0.z_2.a.current.s,
                        fontSize = 12.sp
                    )
                    // A retry button appears only for the waiting and failed states. While setup
                    // is in progress the row holds only the text, which takes the full width
                    // through its weight.
                    if (state is FreshEntry || state is ErrorState) {
                        s0.b0_2.g(
                            onClick = secondArg as () -> Unit,
                            content = ComposeStyleKeys.retryButtonContent
                        )
                    }
                }
            }

            else -> {
                // The handler is remembered against the first value only, so a different second
                // value passed on a later recomposition keeps the TaskRunner built with the old
                // one.
                val onClick = remember(firstArg) { TaskRunner(firstArg, 13, secondArg) }
                s0.b0_2.b(
                    onClick = onClick,
                    content = ComposeStyleKeys.actionButtonContent
                )
            }
        }
    }
}
