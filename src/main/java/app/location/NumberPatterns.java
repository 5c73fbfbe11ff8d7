package app.location;

import g5.k_2;

public abstract class NumberPatterns  {
    /**
     * Matches an optionally signed decimal such as 12, -3.5, +4. or .25.
     */
    public static final k_2 numberPattern =
            new k_2("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");

}
