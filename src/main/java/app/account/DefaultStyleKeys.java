/*
 * Holds one fixed entry pairing a literal key with the profile screen text.
 */
package app.account;

public abstract class DefaultStyleKeys {
    public static final D0.d_2 profileScreenAction = new D0.d_2(323421165, ScreenTextContent.profileScreen, false);
}
