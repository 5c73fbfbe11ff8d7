/*
 * Composes one of two pieces of UI chosen by caseIndex: a contact card for case 0, or a save
 * button otherwise. The card shows a photo, a name and a one-line subtitle. When expanded, it adds
 * a row per phone and e-mail, an organization line and a postal address. The untyped slots are
 * cast per case, so their meaning depends on caseIndex.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui.showContactImage
import app.chat.ui.showListItem
import contacts.DeviceContact
import theme.AppColors

class ContactCardLambda(
    val expanded: Boolean,
    val contact: Any?,
    val title: Any?,
    val colors: Any?,
    val context: Any?,
    val caseIndex: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) = p1.renderContent {
        when (caseIndex) {
            0 -> {
                val ch = contact as DeviceContact
                val name = title as String
                val c = colors as AppColors
                val ctx = context as Context
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        showContactImage(ch.photoThumbnailUri, name, 40f)
                        Spacer(modifier = Modifier.width(12.dp))
                        // Weight 1 gives the text column the remaining row width, so long names
                        // and subtitles ellipsize instead of widening the row.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = name, color = c.primaryText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            // First phone number, otherwise first e-mail address
                            val sub = ch.phones.firstOrNull()?.value ?: ch.emails.firstOrNull()?.value
                            // With neither a phone nor an e-mail, no subtitle is shown.
                            sub?.let { Text(text = it, color = c.secondaryText, fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) }
                        }
                    }
                    if (expanded) {
                        // Each action is remembered per context and entry, so a row keeps the same
                        // lambda across recompositions, and the last argument is 0 for phones and
                        // 1 for e-mails.
                        ch.phones.forEach { p ->
                            showListItem(p.label, p.value, remember(ctx, p) { DialOrEmailAction(ctx, p, 0) } as () -> Unit)
                        }
                        ch.emails.forEach { e ->
                            showListItem(e.label, e.value, remember(ctx, e) { DialOrEmailAction(ctx,  e, 1) } as () -> Unit)
                        }
                        val org = ch.organization?.trim().orEmpty()
                        // org is never null, so this block always runs, and it yields null only
                        // when both trimmed strings are empty. For example, " Org " and "Lead"
                        // give "Org — Lead", while "" and "Lead" give "Lead".
                        val orgLine = org.let {
                            val t = ch.organizationTitle?.trim().orEmpty()
                            when {
                                it.isNotEmpty() && t.isNotEmpty() -> "$it — $t"
                                it.isNotEmpty() -> it
                                t.isNotEmpty() -> t
                                else -> null
                            }
                        }
                        orgLine?.let { showListItem("organization", it, null)  }
                        // The address is shown untrimmed, unlike the organization fields.
                        ch.postalAddress?.let { showListItem("address", it, null) }
                    }
                }
            }
            else -> {
                val onConfirm = contact as Function3<*, *, *, *>
                // Keyed only on onConfirm, so new state objects in the other slots do not rebuild
                // the action.
                val onClick = remember(onConfirm) {
                    ConfirmAction(onConfirm, title as MutableState<*>, colors as MutableState<*>, context as MutableState<*>, 1)
                }
                // The button is disabled while expanded is true, and the same flag goes to the
                // button content.
                Button(onClick = onClick, enabled = !expanded, content = saveFilledButtonContent(expanded))
            }
        }
    }
}
