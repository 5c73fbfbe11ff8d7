/*
 * Five chat types, adding SECRET and OTHER to private, group and channel.
 */
package app.telegram;

public enum ChatType {
    PRIVATE,
    GROUP,
    CHANNEL,
    SECRET,
    OTHER;

    ChatType() {
    }
}
