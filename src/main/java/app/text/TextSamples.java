/*
 * sampleLetter is the value of g5.t_2.j(10, "H"), and sampleTwoLines joins two copies of it with a
 * newline.
 */
package app.text;

import g5.t_2;

public abstract class TextSamples {
    public static final String sampleLetter;
    public static final String sampleTwoLines;

    static {
        String letters = t_2.j(10, "H");
        sampleLetter = letters;
        sampleTwoLines = letters + "\n" + letters;
    }
}
