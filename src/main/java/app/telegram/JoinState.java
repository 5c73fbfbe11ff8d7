/*
 * Two member-less outcomes, Idle and Pending, told apart only by reference.
 */
package app.telegram;

public final class JoinState implements JoinResult {
    public static final JoinState Idle = new JoinState();
    public static final JoinState Pending = new JoinState();
}
