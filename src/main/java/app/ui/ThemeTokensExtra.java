/*
 * Holds two static D0.d_2 values, each built once in the static initializer from an integer, an
 * ActionButtonContent member and false.
 */
package app.ui;

public abstract class ThemeTokensExtra {

    public static final D0.d_2 openSettingsButtonToken;
    public static final D0.d_2 importHistoryButtonToken;

    static {
        openSettingsButtonToken = new D0.d_2(-333853689, ActionButtonContent.openSettingsButton, false);
        importHistoryButtonToken = new D0.d_2(496788638, ActionButtonContent.importHistoryButton, false);
    }
}
