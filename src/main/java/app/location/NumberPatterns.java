package app.location;

import kotlin.text.Regex;

public abstract class NumberPatterns  {
    /**
     * Matches an optionally signed decimal such as 12, -3.5, +4. or .25.
     */
    public static final Regex numberPattern =
            new Regex("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");

}
