/*
 * Enumerates four connection states that carry no data or behaviour.
 */
package app.ui;

public enum ConnectionState {
    LOADING,
    LOADED,
    FAILED,
    DISCONNECTED;

    ConnectionState() {}
}
