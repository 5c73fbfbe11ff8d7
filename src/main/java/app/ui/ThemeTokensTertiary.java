/*
 * Holds twenty static D0.d_2 values, each built once in the static initializer from an integer, a
 * member of ActionButtonContent or ComposableLambdas, and false. The class is abstract and has
 * only static members, so it is used only through these fields. The first read of any field
 * assigns all twenty in declaration order. A new static final field must be assigned in this
 * block.
 */
package app.ui;

public abstract class ThemeTokensTertiary {

    /**
     * Fields whose names end in ButtonToken take their content from ActionButtonContent, and the
     * label and icon fields take theirs from ComposableLambdas.
     */
    public static final D0.d_2 removePhotoButtonToken;
    public static final D0.d_2 cancelEditButtonToken;
    public static final D0.d_2 originUrlLabelToken;
    public static final D0.d_2 checkUpdatesButtonToken;
    public static final D0.d_2 fromLabelToken;
    public static final D0.d_2 toLabelToken;
    public static final D0.d_2 timeZoneLabelToken;
    public static final D0.d_2 timeZoneDropdownIconToken;
    public static final D0.d_2 removeButtonToken;
    public static final D0.d_2 changeUsernameButtonToken;
    public static final D0.d_2 addButtonToken;
    public static final D0.d_2 cancelFallbackButtonToken;
    public static final D0.d_2 editProfileLabelToken;
    public static final D0.d_2 displayNameLabelToken;
    public static final D0.d_2 bioLabelToken;
    public static final D0.d_2 linkLabelToken;
    public static final D0.d_2 choosePhotoButtonToken;
    public static final D0.d_2 logOutButtonToken;
    public static final D0.d_2 connectTelegramAccountButtonToken;
    public static final D0.d_2 clearButtonToken;

    static {
        // Each of the twenty values points to a different content member, so no two fields share
        // content.
        removePhotoButtonToken = new D0.d_2(-262741374, ActionButtonContent.removePhotoButton, false);
        cancelEditButtonToken = new D0.d_2(758863821, ActionButtonContent.cancelEditButton, false);
        originUrlLabelToken = new D0.d_2(-1700870112, ComposableLambdas.originUrlLabel, false);
        checkUpdatesButtonToken = new D0.d_2(-239596797, ActionButtonContent.checkUpdatesButton, false);
        fromLabelToken = new D0.d_2(680076943, ComposableLambdas.fromLabel, false);
        toLabelToken = new D0.d_2(-277197000, ComposableLambdas.toLabel, false);
        timeZoneLabelToken = new D0.d_2(-2012618067, ComposableLambdas.timeZoneLabel, false);
        timeZoneDropdownIconToken = new D0.d_2(-1008473907, ComposableLambdas.timeZoneDropdownIcon, false);
        removeButtonToken = new D0.d_2(1712769551, ActionButtonContent.removeButton, false);
        changeUsernameButtonToken = new D0.d_2(-1216206651, ActionButtonContent.changeUsernameButton, false);
        addButtonToken = new D0.d_2(-1769829516, ActionButtonContent.addButton, false);
        cancelFallbackButtonToken = new D0.d_2(897109033, ActionButtonContent.cancelFallbackButton, false);
        editProfileLabelToken = new D0.d_2(153963908, ComposableLambdas.editProfileLabel, false);
        displayNameLabelToken = new D0.d_2(-955209389, ComposableLambdas.displayNameLabel, false);
        bioLabelToken = new D0.d_2(267050748, ComposableLambdas.bioLabel, false);
        linkLabelToken = new D0.d_2(1468192091, ComposableLambdas.linkLabel, false);
        choosePhotoButtonToken = new D0.d_2(-1566125583, ActionButtonContent.choosePhotoButton, false);
        logOutButtonToken = new D0.d_2(-542670744, ActionButtonContent.logOutButton, false);
        connectTelegramAccountButtonToken = new D0.d_2(-1719316244, ActionButtonContent.connectTelegramAccountButton, false);
        clearButtonToken = new D0.d_2(-140089840, ActionButtonContent.clearButton, false);
    }
}
