package app.media3;

import java.util.Set;

/**
 * Validation patterns: a full-match regex for audio or video MIME types, one for a single
 * key=value fmtp pair, and a fixed set of four image MIME types.
 */
public abstract class MimePatterns {
    public static final kotlin.text.Regex AUDIO_VIDEO_MIME_PATTERN = new kotlin.text.Regex("^(audio|video)/[a-z0-9.+-]{1,40}$");
    public static final kotlin.text.Regex FMTP_PATTERN = new kotlin.text.Regex("^[a-z0-9.+-]{1,40}=[a-z0-9.,+-]{1,80}$");
    public static final Set IMAGE_MIME_TYPES = kotlin.collections.SetsKt.setOf(new String[]{"image/jpeg", "image/png", "image/webp", "image/gif"});
}
