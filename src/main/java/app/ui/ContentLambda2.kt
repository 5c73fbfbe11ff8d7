/*
 * Renders one of six small Compose bodies, chosen by caseId, from an untyped payload and extra
 * that each case casts to its own types. It is invoked as a three-argument composable with a
 * scope, the composer and change flags. The six bodies are a not-connected notice with an optional
 * Connect button, a folder label, a selectable device contact, a bot list, a forward-target row
 * and an icon-with-label button body. Each case either skips, when the flags and composer allow
 * it, or draws through renderContent. The caller must pair caseId with the matching payload and
 * extra types, or the casts throw.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.model.ContactEntry
import chat.model.ContactFolder2
import app.chat2.showContact
import app.telegram.ChatViewModel
import app.telegram.TelegramForwardTarget
import contacts.DeviceContact
import ui.BotListScreens

// Lazy item and button contents, selected by `caseId`.
@Suppress("UNCHECKED_CAST", "KotlinFunctionName")
class ContentLambda2(
    private val payload: Any?,
    private val caseId: Int,
    private val extra: Any?
) : Function3<Any, Composer, Int, Unit> {

    /**
     * Builds the forward-target row of case 4; the arguments are swapped so colors becomes payload
     * and the target becomes extra, matching the casts in that case.
     */
    constructor(target: TelegramForwardTarget, colors: AppColors) : this(colors, 4, target)

    /**
     * Only case 4 reads scope, which it needs as a RowScope; every other case ignores it.
     */
    override fun invoke(scope: Any, composer: Composer, changed: Int) {
        when (caseId) {
            0 -> {
                // The same skip test opens each case: masked flags of 16 with a skipping composer
                // draw nothing and close the group through skipToGroupEnd, while any other flag
                // value, or a composer that is not skipping, rebuilds the body.
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val c = payload as AppColors
                    // A null callback hides the Connect button below, leaving only the notice
                    // text.
                    val onOpen = extra as (() -> Unit)?
                    composer.renderContent {
                        Column(
                            Modifier.fillMaxWidth().padding(top = 20.dp)
                        ) {
                            Text(
                                "SuperTelegram is not connected.",
                                color = c.text,
                                fontSize = 14.sp
                            )
                            if (onOpen != null) {
                                Button(
                                    onClick = onOpen,
                                    modifier = Modifier.padding(top = 12.dp)
                                ) {
                                    Text("Connect")
                                }
                            }
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            1 -> {
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val m = payload as ContactEntry
                    val f = extra as ContactFolder2
                    val fid = f.folderId
                    val name = f.name
                    val tid = m.folderId
                    // The folder title gets a check mark when the entry already sits in it:
                    // folderId 7 on both gives "name ✓", while a null entry folderId never
                    // matches, even against a folder whose id is also null.
                    val onOpen2 = if (tid != null && tid == fid) name + " ✓" else name
                    composer.renderContent {
                        Text(onOpen2)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            2 -> {
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val sel = extra as MutableState<Long>
                    val c2 = payload as DeviceContact
                    composer.renderContent {
                        // sel.value is read within the rendered content, so the selected check
                        // follows the state's current id rather than a value captured earlier.
                        val mid = sel.value
                        val selected2 = mid == c2.contactId
                        // remember keyed on the state and the contact keeps one select callback
                        // per row across redraws; a click stores this contact's id, which makes
                        // selected true for rows with that contactId.
                        val onOpen4 =
                            remember(
                                sel,
                                c2
                            ) { { sel.value = c2.contactId } }
                        showContact(
                            contact = c2,
                            selected = selected2,
                            onSelect = onOpen4
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            3 -> {
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val vm = extra as ChatViewModel
                    val items = payload as List<*>
                    composer.renderContent {
                        // The remembered callback is rebuilt only when the view model changes, and
                        // it hands each opened item from the list to loadChatState.
                        val onOpen6: (Any?) -> Unit =
                            remember(
                                vm
                            ) { { vm.loadChatState(it) } }
                        BotListScreens.renderBotList(
                            kp = items,
                            onOpen = onOpen6
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            4 -> {
                // Case 4 reads scope, so its change bits (mask 6) are filled in here when the
                // caller left them unset: 4 if the composer sees a new scope, 2 if it is the same
                // one.
                var option = changed
                if ((option and 6) == 0) {
                    option = option or (if (composer.changed(scope)) 4 else 2)
                }
                // Example: changed 16 with an unchanged scope becomes 18, and 18 masked with 0x13
                // is 18, so a skipping composer skips; a new scope gives 20, which masks to 16, so
                // the row is redrawn.
                if ((option and 0x13) != 18 || !composer.skipping) {
                    val item = scope as RowScope
                    val fmt = extra as TelegramForwardTarget
                    val colors = payload as AppColors
                    composer.renderContent {
                        val kind = fmt.title
                        // weight(1f) from the row scope lets the title take all the width left
                        // over after the optional label.
                        Text(
                            kind,
                            modifier = with(item) { Modifier.weight(1f) },
                            fontSize = 14.sp
                        )
                        val str = fmt.kind.label
                        // Targets whose kind has no label show only the title, without the 8dp
                        // gap.
                        if (str != null) {
                            Spacer(
                                Modifier.width(8.dp)
                            )
                            Text(
                                text = str,
                                color = colors.muted,
                                fontSize = 11.sp
                            )
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    // Default branch: any caseId outside 0 to 4, negative ones included, expects
                    // an ImageVector payload and a String extra.
                    val icon = payload as ImageVector
                    val label = extra as String
                    composer.renderContent {
                        val modifier = Modifier.size(18.dp)
                        // contentDescription is null, so the icon is not announced on its own and
                        // the label text beside it is what gets read.
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = modifier
                        )
                        Spacer(
                            Modifier.width(8.dp)
                        )
                        Text(
                            text = label,
                            fontSize = 15.sp
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
