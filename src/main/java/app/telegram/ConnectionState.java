/*
 * Three connection states: Creating, Ready and Failed.
 */
package app.telegram;

public enum ConnectionState {
    Creating,
    Ready,
    Failed
}
