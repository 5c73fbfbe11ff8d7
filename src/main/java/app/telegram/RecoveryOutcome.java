/*
 * Two outcomes whose ordinals index the RecoverFailSwitchMap table.
 */
package app.telegram;

public enum RecoveryOutcome {
    Recover,
    Fail
}
