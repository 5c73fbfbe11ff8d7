package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.model.LinkPreviewCard

/**
 * Link preview card.
 *
 * Pure presentation only: the caller supplies the [LinkPreviewCard] metadata
 * (site name, title, description). This never fetches anything itself.
 */
@Composable
fun LinkCard(card: LinkPreviewCard, modifier: Modifier = Modifier) {
    val colors = AppTheme.colors
    val context = LocalContext.current
    // Remembered per URL so a link that failed to open can say so in place
    // instead of failing silently behind the tap.
    var openFailed by remember(card.url) { mutableStateOf(false) }

    // Order matters here. The top padding sits outside the clip, so it is a gap rather than part
    // of the card. clickable comes after clip, so its ripple keeps the rounded corners. The inner
    // padding comes last, so the padded area is tappable too.
    val link = modifier
        .fillMaxWidth()
        .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp)
        .clip(RoundedCornerShape(8.dp))
        .background(colors.surface, RectangleShape)
        .clickable(onClick = { openFailed = !openUrl(context, card.url) })
        .padding(horizontal = 10.dp, vertical = 8.dp)

    // Without a site name the URL's host is shown, then the display URL.
    val site = card.siteName
        ?: runCatching { Uri.parse(card.url).host?.takeIf { !it.isBlank() } }.getOrNull()
        ?: card.displayUrl
    Column(modifier = link, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        site?.let {
            Text(
                text = it,
                color = colors.text,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        card.title?.let {
            Text(
                text = it,
                color = colors.title,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        card.description?.let {
            Text(
                text = it,
                color = colors.description,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
        }
        // This stays visible until a later tap opens the link or the card's URL changes, because
        // each tap resets the flag and the state is keyed on the URL.
        if (openFailed) {
            Text(text = "Couldn't open that link.", color = colors.error, fontSize = 12.sp)
        }
    }
}

/**
 * Open [url] in the platform's default handler. Reports whether the link was
 * actually opened so callers can tell the user otherwise.
 */
fun openUrl(context: Context, url: String): Boolean {
    // Any failure from startActivity, such as no app handling the URI, becomes false instead of a
    // crash.
    return runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }.isSuccess
}

/** Matches http(s) URLs. Trailing sentence punctuation is trimmed later. */
private val urlPattern = "https?://[^\\s<>\"']+".toRegex()

/**
 * Renders [text] like a plain [Text], but with bare `http(s)` URLs shown as
 * tappable, underlined, accented links.
 *
 * Clicking a link goes through [openUrl]; nothing is fetched automatically.
 */
@Composable
fun LinkedText(text: String, color: Color, fontSize: TextUnit, modifier: Modifier = Modifier) {
    val colors = AppTheme.colors
    val context = LocalContext.current
    val annotated = buildAnnotatedString {
        // The whole text goes in first, so each match's indices from findAll line up with the
        // annotated string.
        append(text)
        for (match in urlPattern.findAll(text)) {
            val url = match.value.trimEnd('.', ',', ';', ':', '!', '?', ')', ']', '}')
            val styles = TextLinkStyles(
                SpanStyle(
                    color = colors.link,
                    textDecoration = TextDecoration.Underline,
                ),
            )
            // Keyed on context and url, so the same link reuses its listener across
            // recompositions.
            val listener = remember(context, url) { LinkInteractionListener { openUrl(context, url) } }
            // The link covers the *trimmed* url so the span and the destination agree.
            addLink(
                LinkAnnotation.Url(url, styles, listener),
                start = match.range.first,
                end = match.range.first + url.length,
            )
        }
    }

    Text(
        text = annotated,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
    )

}
