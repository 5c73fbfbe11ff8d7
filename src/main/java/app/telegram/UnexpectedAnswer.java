/*
 * Class whose only content is a static initializer that constructs an IllegalStateException.
 */
package app.telegram;

public final class UnexpectedAnswer {
    static {
        new IllegalStateException("tdlib_unexpected_answer");
    }
}
