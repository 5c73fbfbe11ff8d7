/*
 * Three kinds of chat: a person, a group or a channel.
 */
package app.telegram;

public enum ChatKind {
    PERSON,
    GROUP,
    CHANNEL;

    ChatKind() {
    }
}
