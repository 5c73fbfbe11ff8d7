/*
 * Lookup table from RecoveryOutcome ordinal to switch case number: Recover maps to 1, Fail to 2.
 */
package app.telegram;

/** Maps {@link RecoveryOutcome} ordinals to switch case numbers. */
public abstract class RecoverFailSwitchMap {
    public static final int[] $SwitchMap$app$telegram$RecoveryOutcome;

    static {
        // Sized by the enum's value count, so unset entries stay 0.
        int[] is = new int[RecoveryOutcome.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$telegram$RecoveryOutcome = is;
    }
}
