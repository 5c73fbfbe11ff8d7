/*
 * Marker type with no members; the shown code only stores it in continuation fields.
 */
package app.telegram;

public interface CallResult {
}
