/*
 * Provides composable content picked by caseIndex. Case 0 renders a search row whose text field
 * shows folderName and reports edits through onSelect, plus a clear button. Any other value
 * renders a video settings row with one option card per entry in qualityOptions. In both branches
 * folderName is the current value, used as the query text or as the selected option. onSelect
 * receives either the new text or the chosen option value.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.accessibility.iconButtonSemantics
import app.accessibility.textFieldSemantics
import app.chat.ui2.SearchIcons
import app.media2.AppColors

class VideoSettingsContent(
    val settings: AppColors,
    val folderName: String,
    val onSelect: (String) -> Unit,
    val caseIndex: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = SearchIcons.getSearch(),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 12.dp),
                        tint = settings.secondaryText,
                    )
                    // The field is controlled: it always shows folderName, so typed text only
                    // appears if the caller updates folderName from onSelect.
                    BasicTextField(
                        value = folderName,
                        onValueChange = onSelect,
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 10.dp, vertical = 12.dp)
                            .semantics(properties = textFieldSemantics),
                        textStyle = TextStyle(color = settings.primaryText, fontSize = 14.sp),
                        singleLine = true,
                        cursorBrush = SolidColor(settings.accent),
                        decorationBox = { innerTextField ->
                            SearchBarContent(folderName, settings)(innerTextField)
                        },
                    )
                    // The clear button appears only while there is text and sends an empty string.
                    // remember keeps the same click lambda until onSelect changes.
                    if (folderName.isNotEmpty()) {
                        IconButton(
                            onClick = remember(onSelect) {
                                { onSelect("") }
                            },
                            modifier = Modifier.semantics(properties = iconButtonSemantics),
                        ) {
                            Icon(Icons.Default.Clear, contentDescription = null, tint = settings.secondaryText)
                        }
                    }
                }
            }

            else -> {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    // The heading text is fixed English and is not localised.
                    Text("Video Call Settings", color = settings.secondaryText, fontSize = 14.sp)
                    Spacer(Modifier.height(6.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Each option is a value and label pair. num is the label text before its
                        // first space, so "720 p" gives "720", and a label with no space is used
                        // whole. The title then reads "Video 720 p".
                        qualityOptions.forEach { (value, label) ->
                            val num = label.substringBefore(' ')
                            val title = "Video $label"
                            // A card is selected when its value equals folderName. Its click
                            // lambda is remembered per onSelect and value pair, so each card keeps
                            // its own stable callback.
                            optionCard(
                                num = num,
                                selected = value == folderName,
                                modifier = Modifier.weight(1f),
                                title = title,
                                onClick = remember(onSelect, value) {
                                    { onSelect(value) }
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
