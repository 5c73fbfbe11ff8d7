/*
 * The four states a call can report: Incoming, Calling, Connected and Ended.
 */
package app.telegram;

public enum CallState {
    Incoming,
    Calling,
    Connected,
    Ended;

    CallState() {
    }
}
