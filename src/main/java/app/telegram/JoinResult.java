/*
 * Marker type for join outcomes, implemented by JoinState and Joined.
 */
package app.telegram;

public interface JoinResult {
}
