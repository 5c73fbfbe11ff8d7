/*
 * Draws one of nine small button bodies chosen by caseId, each wired to the same content callback
 * as its click handler. Seven of the cases are a TextButton whose label comes from a shared
 * content object. Case 4 is a full-width row with an icon button and a Calls title, and case 5 is
 * a box with a corner icon button over a Contact Added message. Instances are invoked as
 * two-argument composables taking the composer and change flags.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Buttons and button rows around a click callback, selected by `caseId`.
@Suppress("KotlinFunctionName")
class ScreenLambda(
    private val content: () -> Unit,
    private val caseId: Int
) : (Composer, Int) -> Unit {
    /**
     * No scope is passed, so the skip test in every case looks only at the two low flag bits.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (caseId) {
            0 -> {
                // A masked value of 2 together with a skipping composer keeps the previous output
                // and closes the group; 0, 1 or 3, or a composer that is not skipping, draws
                // again.
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        // content is the click action here, not the label; the label is supplied
                        // through the button's separate content argument.
                        TextButton(
                            onClick = content,
                            content = ScreenContents.closeLabel
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        TextButton(
                            onClick = content,
                            content = ScreenContents.actionLabel
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        TextButton(
                            onClick = content,
                            content = app.chat2.LambdaCacheD.lambdaRed
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        TextButton(
                            onClick = content,
                            content = app.chat2.LambdaCacheH.lambdaLeft
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> { // "Calls" row
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        // Full width with 4dp side and 8dp vertical padding, and vertically
                        // centered so the icon button and the Calls title line up.
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            IconButton(
                                onClick = content,
                                content = app.account.InviteKeys.open
                            )
                            Text(text = "Calls", fontWeight = FontWeight.Medium)
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> { // "Contact Added" notice
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        Box {
                            // Aligned to the box's top end, the button sits in that corner over
                            // the message area.
                            IconButton(
                                onClick = content,
                                modifier = Modifier.align(Alignment.TopEnd),
                                content = app.account.ProfileKeys.avatar
                            )
                            // The 56dp end padding keeps the message text out of the top-end
                            // corner taken by the icon button.
                            Text(
                                text = "Contact Added",
                                modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 56.dp, bottom = 12.dp),
                                color = MaterialTheme.colorScheme.inverseOnSurface,
                                fontSize = 14.sp
                            )
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        TextButton(
                            onClick = content,
                            content = app.account.ChatKeys.chatKeyA
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        TextButton(
                            onClick = content,
                            content = app.account.ThreadKeys.threadKeyE
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((changed and 3) != 2 || !composer.skipping) {
                    composer.renderContent {
                        TextButton(
                            onClick = content,
                            content = app.account.ThreadKeys.threadKeyB
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
