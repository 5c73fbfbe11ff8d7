// Stand-in for a minified material-icons getter: a() = Icons.Filled.EmojiEmotions (emoji).
package app.chat.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class V3 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.EmojiEmotionsKt.getEmojiEmotions(Icons.Filled.INSTANCE);
    }

    private V3() {}
}
