/*
 * Stores every argument of ContactText.showField so the call can be replayed later as a
 * two-argument composable function; invoke takes only the Composer from its first argument and
 * reuses the stored values.
 */
package app.ui;

import app.chat.ui.ContactText;

public final class FieldRow implements kotlin.jvm.functions.Function2 {
    public final String label;
    public final String text;
    public final String hint;
    public final float fontSize;
    public final long color;
    public final androidx.compose.ui.Modifier style;
    public final int changed;
    public final int defaultFlags;

    public FieldRow(String label, String text, String hint, float fontSize, long color, androidx.compose.ui.Modifier style, int changed, int defaultFlags) {
        this.label = label; this.text = text; this.hint = hint; this.fontSize = fontSize; this.color = color; this.style = style; this.changed = changed; this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
        // Setting the low bit can change the stored value before v0.d_2.d0 gets it: 6 becomes 7,
        // while 7 stays 7.
        int changedFlags = v0.d_2.d0(changed | 1);
        androidx.compose.ui.Modifier currentStyle = style;
        int currentDefaults = defaultFlags;
        // defaultFlags is passed on unchanged, unlike changed.
        ContactText.showField(label, text, hint, fontSize, color, currentStyle, composer, changedFlags, currentDefaults);
        return L4.A_2.a;
    }
}
