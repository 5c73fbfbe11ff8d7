/*
 * Group call phases; the call UI update is skipped once Ended.
 */
package app.telegram;

public enum CallState2 {
    Joining,
    Connected,
    Ended
}
