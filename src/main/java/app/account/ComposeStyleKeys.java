/*
 * Collects fixed D0.d_2 entries for buttons, screen texts, one icon and one location preview
 * lambda. Each entry is built from an integer literal, one content object and false. All are
 * static finals created when the class loads, and callers read them by field name.
 */
package app.account;

/**
 * Being abstract, the class cannot be instantiated directly; its entries are read as static
 * fields.
 */
public abstract class ComposeStyleKeys {
    /**
     * Button entries wrap ButtonContent members and text entries wrap ScreenTextContent members.
     * The two kinds are interleaved throughout the list rather than grouped.
     */
    public static final D0.d_2 logOutAction = new D0.d_2(1325751945, ButtonContent.LogOutButton, false);
    public static final D0.d_2 cancelForumAction = new D0.d_2(-988558950, ButtonContent.CancelForumButton, false);
    public static final D0.d_2 logOutPromptAction = new D0.d_2(642854389, ScreenTextContent.logOutPrompt, false);
    public static final D0.d_2 signOutInfoAction = new D0.d_2(1116373332, ScreenTextContent.signOutInfo, false);
    public static final D0.d_2 importButtonAction = new D0.d_2(2001444554, ButtonContent.ImportButton, false);
    public static final D0.d_2 cancelSettingsAction = new D0.d_2(-312866341, ButtonContent.CancelSettingsButton, false);
    public static final D0.d_2 importHistoryAction = new D0.d_2(1318546998, ScreenTextContent.importHistory, false);
    public static final D0.d_2 downloadChatsAction = new D0.d_2(1792065941, ScreenTextContent.downloadChats, false);
    public static final D0.d_2 addBackAction = new D0.d_2(566078626, ButtonContent.AddBackButton, false);
    public static final D0.d_2 addAction = new D0.d_2(-1313369870, ButtonContent.AddButton, false);
    public static final D0.d_2 cancelHistoryAction = new D0.d_2(-653878013, ButtonContent.CancelHistoryButton, false);
    public static final D0.d_2 addContactAction = new D0.d_2(1783598174, ScreenTextContent.addContact, false);
    public static final D0.d_2 usernameOrEmailAction = new D0.d_2(920673837, ScreenTextContent.usernameOrEmail, false);
    public static final D0.d_2 newForumAction = new D0.d_2(505782380, ButtonContent.NewForumButton, false);
    /**
     * searchHistoryAction wraps a ScreenTextContent value, while searchHistoryButtonAction further
     * down wraps a ButtonContent one; they are separate entries with different keys.
     */
    public static final D0.d_2 searchHistoryAction = new D0.d_2(-1970377742, ScreenTextContent.searchHistory, false);
    public static final D0.d_2 doneAction = new D0.d_2(1294822006, ButtonContent.DoneButton, false);
    public static final D0.d_2 voiceCallAction = new D0.d_2(-1443980804, ScreenTextContent.voiceCall, false);
    public static final D0.d_2 videoCallAction = new D0.d_2(-995161947, ScreenTextContent.videoCall, false);
    /**
     * Unlike its neighbours, this entry wraps ComposableLambdaWrapper.Default (kind 0), whose
     * invoke renders LocationPreview from two numbers and a Composer.
     */
    public static final D0.d_2 defaultLambdaAction = new D0.d_2(1704970947, ComposableLambdaWrapper.Default, false);
    /**
     * resetKeyAction and resetKeyAltAction further down wrap two different ButtonContent members
     * and have different keys.
     */
    public static final D0.d_2 resetKeyAction = new D0.d_2(-473527369, ButtonContent.ResetKeyButton, false);
    public static final D0.d_2 notNowAction = new D0.d_2(54227424, ButtonContent.NotNowButton, false);
    public static final D0.d_2 emptyContentAction = new D0.d_2(-365503959, ScreenTextContent.emptyContent, false);
    public static final D0.d_2 cancelUpgradeAction = new D0.d_2(483451176, ButtonContent.CancelUpgradeButton, false);
    public static final D0.d_2 forwardToAction = new D0.d_2(1186991149, ScreenTextContent.forwardTo, false);
    public static final D0.d_2 backAction = new D0.d_2(-1390489967, ScreenTextContent.back, false);
    public static final D0.d_2 searchHistoryButtonAction = new D0.d_2(158003256, ButtonContent.SearchHistoryButton, false);
    public static final D0.d_2 unlinkAction = new D0.d_2(77529218, ButtonContent.UnlinkButton, false);
    public static final D0.d_2 clearHistoryAction = new D0.d_2(-563707871, ButtonContent.ClearHistoryButton, false);
    public static final D0.d_2 reportAction = new D0.d_2(1315818752, ButtonContent.ReportButton, false);
    public static final D0.d_2 clearAction = new D0.d_2(-1135858050, ButtonContent.ClearButton, false);
    /**
     * ClearIcon departs from the naming pattern of the other fields and wraps content from app.ui
     * instead of ButtonContent or ScreenTextContent. Callers reach it by this exact public name.
     */
    public static final D0.d_2 ClearIcon = new D0.d_2(1471933906, app.ui.ClearIconContentKt.clearIconContent, false);
    public static final D0.d_2 cancelDialogAction = new D0.d_2(-1383226035, ButtonContent.CancelDialogButton, false);
    public static final D0.d_2 clearHistoryPromptAction = new D0.d_2(-357555822, ScreenTextContent.clearHistoryPrompt, false);
    public static final D0.d_2 clearChatInfoAction = new D0.d_2(-2053579181, ScreenTextContent.clearChatInfo, false);
    /**
     * This static sendAction is unrelated to the MediaDownloader field of the same name in
     * ComposeContentFunction.
     */
    public static final D0.d_2 sendAction = new D0.d_2(-530705177, ButtonContent.SendButton, false);
    public static final D0.d_2 confirmAction = new D0.d_2(-2028137482, ButtonContent.ConfirmButton, false);
    public static final D0.d_2 reportChatAction = new D0.d_2(93426427, ScreenTextContent.reportChat, false);
    public static final D0.d_2 whatIsWrongAction = new D0.d_2(2008896012, ScreenTextContent.whatIsWrong, false);
    public static final D0.d_2 resetKeyAltAction = new D0.d_2(88457944, ButtonContent.ResetKeyAltButton, false);
    public static final D0.d_2 broadcastAction = new D0.d_2(1082659158, ButtonContent.BroadcastButton, false);
    public static final D0.d_2 yesAction = new D0.d_2(-108024234, ButtonContent.YesButton, false);
    public static final D0.d_2 noAction = new D0.d_2(1415738388, ButtonContent.NoButton, false);
    public static final D0.d_2 updateAvailableAction = new D0.d_2(-1365121553, ScreenTextContent.updateAvailable, false);
    public static final D0.d_2 renameAction = new D0.d_2(1141668404, ButtonContent.RenameButton, false);
    public static final D0.d_2 cancelAction = new D0.d_2(-1164036411, ButtonContent.CancelButton, false);
    public static final D0.d_2 changeChatIdAction = new D0.d_2(375589792, ScreenTextContent.changeChatId, false);
    public static final D0.d_2 unlinkPromptAction = new D0.d_2(-2096423697, ScreenTextContent.unlinkPrompt, false);
    /**
     * Every entry here, as in ThemeStyleKeys and DefaultStyleKeys, passes false as the third
     * argument.
     */
    public static final D0.d_2 upgradeAction = new D0.d_2(285864172, ButtonContent.UpgradeButton, false);
}
