/*
 * Groups the sign-in D0.d_2 entries, each built from an integer literal, a content object and
 * false.
 */
package app.account;

public abstract class ThemeStyleKeys {
    /**
     * Unlike the other entries here, googleAction wraps AccountButtons.googleButton rather than a
     * ButtonContent or ScreenTextContent member.
     */
    public static final D0.d_2 googleAction = new D0.d_2(957415441, AccountButtons.googleButton, false);
    public static final D0.d_2 continueTelegramAction = new D0.d_2(-1896917110, ButtonContent.ContinueTelegramButton, false);
    public static final D0.d_2 emailAction = new D0.d_2(-1842510384, ScreenTextContent.email, false);
    public static final D0.d_2 newUsernameAction = new D0.d_2(1635199033, ScreenTextContent.newUsername, false);
    public static final D0.d_2 signInEmailAction = new D0.d_2(1844635706, ButtonContent.SignInEmailButton, false);
    public static final D0.d_2 usernameAction = new D0.d_2(-1563723806, ScreenTextContent.username, false);
    public static final D0.d_2 passwordAction = new D0.d_2(1391374283, ScreenTextContent.password, false);
    public static final D0.d_2 signInAction = new D0.d_2(-518936244, ButtonContent.SignInButton, false);
}
