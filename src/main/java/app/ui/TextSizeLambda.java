/*
 * Adapts a String, a float size and one extra value into a two-argument composable function.
 * Variants 0 and 1 are identical and call ContactText.render with the extra as a Modifier. Other
 * variants, such as the 2 set by the four-argument constructor, call
 * ContactScreens.showContactImage with the extra as a String. The incoming change flags are only
 * cast to Integer, and v0.d_2.d0 of 433 or 385 is passed in their place.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import app.chat.ui.ContactScreens;
import app.chat.ui.ContactText;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * extra must match the variant: an androidx.compose.ui.Modifier for variants 0 and 1, a String otherwise. Otherwise the
 * cast in invoke throws.
 */
public final class TextSizeLambda implements Function2 {
    public final int variant;
    public final String text;
    public final float size;
    public final Object extra;

    /**
     * The fourth argument is accepted but not stored.
     */
    public TextSizeLambda(String text, float size, androidx.compose.ui.Modifier extra, int ignored, int variant) {
        this.variant = variant;
        this.text = text;
        this.size = size;
        this.extra = extra;
    }

    /**
     * Fixes variant to 2 so that the String extra reaches showContactImage; the last argument is
     * not stored.
     */
    public TextSizeLambda(String text, String extra, float size, int ignored) {
        this.variant = 2;
        this.text = text;
        this.extra = extra;
        this.size = size;
    }

    @Override
    public final Object invoke(Object input, Object changed) {
        int variant = this.variant;
        Composer composer = (Composer) input;
        ((Integer) changed).getClass();
        switch (variant) {
            case 0:
                {
                    // Both render branches use 433, while the image branch uses 385.
                    int changedFlags = v0.d_2.d0(433);
                    float size = this.size;
                    androidx.compose.ui.Modifier extra = (androidx.compose.ui.Modifier) this.extra;
                    ContactText.render(text, size, extra, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    int changedFlags = v0.d_2.d0(433);
                    float size = this.size;
                    androidx.compose.ui.Modifier extra = (androidx.compose.ui.Modifier) this.extra;
                    ContactText.render(text, size, extra, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int changedFlags = v0.d_2.d0(385);
                    // The argument order differs from the render branches: here the extra comes
                    // before size.
                    String extra = (String) this.extra;
                    float size = this.size;
                    ContactScreens.showContactImage(text, extra, size, composer, changedFlags);
                    return Unit.INSTANCE;
                }
        }
    }
}
