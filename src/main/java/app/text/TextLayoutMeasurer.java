/*
 * Turns a line count into layout constraints whose minimum height fits that many lines of text.
 * Line heights come from sample paragraphs that are measured once through ParagraphFactory with
 * the merged style. After that they are reused from two fields, where NaN means not measured yet.
 */
package app.text;

import app.chat.ui2.ParagraphFactory;
import app.chat.ui2.TextStyleMerger;

import o1.H_2;

public final class TextLayoutMeasurer {
    public static TextLayoutMeasurer sharedInstance;
    public final A1.k_2 density;
    public final H_2 fontFamily;
    public final A1.c_2 fontResolver;
    public final t1.d_2 textStyle;
    public final H_2 mergedStyle;
    public float extraLineHeight;
    public float firstLineHeight;

    public TextLayoutMeasurer(A1.k_2 density, H_2 fontFamily, A1.c_2 fontResolver, t1.d_2 textStyle) {
        this.density = density;
        this.fontFamily = fontFamily;
        this.fontResolver = fontResolver;
        this.textStyle = textStyle;
        // mergedStyle is computed once from fontFamily and density when the object is constructed,
        // and every later measurement uses it.
        this.mergedStyle = TextStyleMerger.merge(fontFamily, density);
        // NaN marks both heights as unmeasured, and measureConstraints fills them in on its first
        // call.
        this.extraLineHeight = Float.NaN;
        this.firstLineHeight = Float.NaN;
    }

    public final long measureConstraints(int lines, long constraints) {
        float firstLineHeight = this.firstLineHeight;
        float extraLineHeight = this.extraLineHeight;
        int minHeight = 0;
        // Heights are measured once from one- and two-line sample paragraphs, then cached
        if (Float.isNaN(firstLineHeight) || Float.isNaN(extraLineHeight)) {
            firstLineHeight = ParagraphFactory
                    .createParagraph(
                            TextSamples.sampleLetter,
                            this.mergedStyle,
                            D.j_2.b(0, 0, 15),
                            this.fontResolver,
                            this.textStyle,
                            1,
                            96)
                    .b();
            // The extra height per line is the two-line sample's b() value minus the one-line
            // value. For example, 38 minus 20 gives 18.
            extraLineHeight = ParagraphFactory
                    .createParagraph(
                            TextSamples.sampleTwoLines,
                            this.mergedStyle,
                            D.j_2.b(0, 0, 15),
                            this.fontResolver,
                            this.textStyle,
                            2,
                            96)
                    .b()
                    - firstLineHeight;
            this.firstLineHeight = firstLineHeight;
            this.extraLineHeight = extraLineHeight;
        }
        // With one line, the minimum comes from A1.a_2.i(constraints). For any other count it is
        // the first-line height plus the extra height times (lines − 1), rounded. For example, 20
        // and 18 with 3 lines give 56.
        if (lines != 1) {
            int rounded = Math.round(extraLineHeight * (lines - 1) + firstLineHeight);
            // A negative rounded value leaves minHeight at 0.
            if (rounded >= 0) {
                minHeight = rounded;
            }
            int maxHeight = A1.a_2.g(constraints);
            // The result is capped at A1.a_2.g(constraints). If 56 is computed and that value is
            // 50, minHeight becomes 50.
            if (minHeight > maxHeight) {
                minHeight = maxHeight;
            }
        } else {
            minHeight = A1.a_2.i(constraints);
        }
        // Only the third argument is new. The other three are read unchanged from constraints.
        return D.j_2.a(
                A1.a_2.j(constraints),
                A1.a_2.h(constraints),
                minHeight,
                A1.a_2.g(constraints));
    }
}
