/*
 * Three media kinds, declared PHOTO, VIDEO, DOCUMENT, with ordinals 0 to 2.
 */
package app.telegram;

public enum MediaKind {
    PHOTO,
    VIDEO,
    DOCUMENT
}
