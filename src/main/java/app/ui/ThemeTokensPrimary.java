/*
 * Holds static D0.d_2 values, each built once in the static initializer from an integer, a content
 * member and false. The content comes from ComposableLambdas, ActionButtonContent,
 * ClearIconContentKt or app.chat2.LambdaCacheH. The class is abstract and has only static members,
 * so it is used only through these fields. The first read of any field runs the whole initializer,
 * which also initializes every class it reads from.
 */
package app.ui;

public abstract class ThemeTokensPrimary {

    public static final D0.d_2 newChatTitleToken;
    public static final D0.d_2 addContactLabelToken;
    public static final D0.d_2 newFolderButtonToken;
    public static final D0.d_2 connectTelegramTitleToken;
    public static final D0.d_2 logOutLabelToken;
    public static final D0.d_2 itemRowAltToken;
    public static final D0.d_2 itemRowToken;
    public static final D0.d_2 connectTelegramButtonToken;
    public static final D0.d_2 newChatButtonToken;
    public static final D0.d_2 deleteButtonToken;
    public static final D0.d_2 cancelDialogButtonToken;
    public static final D0.d_2 removeChatNoticeToken;
    public static final D0.d_2 archiveButtonToken;
    public static final D0.d_2 cancelTextButtonToken;
    public static final D0.d_2 leaveChatNoticeToken;
    public static final D0.d_2 deleteItemButtonToken;
    public static final D0.d_2 showContactsButtonToken;
    public static final D0.d_2 deleteFolderNoticeToken;
    public static final D0.d_2 createButtonToken;
    public static final D0.d_2 cancelButtonToken;
    public static final D0.d_2 newFolderTitleToken;
    public static final D0.d_2 folderNameLabelToken;
    public static final D0.d_2 emptyContentToken;
    public static final D0.d_2 saveButtonToken;
    public static final D0.d_2 altNewFolderButtonToken;
    public static final D0.d_2 unfileButtonToken;
    /**
     * This is the only value built from ClearIconContentKt.clearIconContent.
     */
    public static final D0.d_2 ClearIcon;
    // The chat list's two leave dialogs (ChatListContent2: leaveTarget, swipeLeaveTarget) confirm with these.
    public static final D0.d_2 sheetShape;
    public static final D0.d_2 sheetShapeAlt;

    static {
        // Assignments run in declaration order. A field read while this block is still running,
        // for example through a cycle in class initialization, would still be null. A new static
        // final field must be assigned in this block.
        newChatTitleToken = new D0.d_2(1716848306, ComposableLambdas.newChatTitle, false);
        addContactLabelToken = new D0.d_2(989466843, ComposableLambdas.addContactLabel, false);
        newFolderButtonToken = new D0.d_2(1524748346, ComposableLambdas.newFolderButton, false);
        connectTelegramTitleToken = new D0.d_2(-593899721, ComposableLambdas.connectTelegramTitle, false);
        logOutLabelToken = new D0.d_2(858704928, ComposableLambdas.logOutLabel, false);
        itemRowAltToken = new D0.d_2(-878772638, ActionButtonContent.itemRowAlt, false);
        itemRowToken = new D0.d_2(-386067637, ActionButtonContent.itemRow, false);
        connectTelegramButtonToken = new D0.d_2(-1921434837, ActionButtonContent.connectTelegramButton, false);
        // newChatButtonToken reuses ComposableLambdas.newChatTitle, the same content as
        // newChatTitleToken, with a different integer, so the two fields are distinct objects over
        // one content.
        newChatButtonToken = new D0.d_2(1228823163, ComposableLambdas.newChatTitle, false);
        deleteButtonToken = new D0.d_2(-152048012, ActionButtonContent.deleteButton, false);
        cancelDialogButtonToken = new D0.d_2(-1924759421, ActionButtonContent.cancelDialogButton, false);
        removeChatNoticeToken = new D0.d_2(1431600649, ComposableLambdas.removeChatNotice, false);
        archiveButtonToken = new D0.d_2(1986791861, ActionButtonContent.archiveButton, false);
        cancelTextButtonToken = new D0.d_2(214080452, ActionButtonContent.cancelTextButton, false);
        leaveChatNoticeToken = new D0.d_2(-724526774, ComposableLambdas.leaveChatNotice, false);
        deleteItemButtonToken = new D0.d_2(-214925716, ActionButtonContent.deleteItemButton, false);
        showContactsButtonToken = new D0.d_2(665595453, ActionButtonContent.showContactsButton, false);
        deleteFolderNoticeToken = new D0.d_2(1633542519, ComposableLambdas.deleteFolderNotice, false);
        createButtonToken = new D0.d_2(1913112562, ActionButtonContent.createButton, false);
        cancelButtonToken = new D0.d_2(-1641565501, ActionButtonContent.cancelButton, false);
        newFolderTitleToken = new D0.d_2(-1516409762, ComposableLambdas.newFolderTitle, false);
        folderNameLabelToken = new D0.d_2(-25276765, ComposableLambdas.folderNameLabel, false);
        emptyContentToken = new D0.d_2(-913854728, ComposableLambdas.emptyContent, false);
        saveButtonToken = new D0.d_2(-2016325641, ActionButtonContent.saveButton, false);
        // altNewFolderButtonToken draws on ActionButtonContent.newFolderButton, while
        // newFolderButtonToken draws on ComposableLambdas.newFolderButton, so the two differ in
        // source despite the shared name.
        altNewFolderButtonToken = new D0.d_2(-1836904976, ActionButtonContent.newFolderButton, false);
        unfileButtonToken = new D0.d_2(-211249717, ActionButtonContent.unfileButton, false);
        ClearIcon = new D0.d_2(-1068553297, ClearIconContentKt.clearIconContent, false);
        // sheetShape and sheetShapeAlt share app.chat2.LambdaCacheH.lambdaLeft and differ only in
        // their integer argument, which is one apart.
        sheetShape = new D0.d_2(-1746271573, app.chat2.LambdaCacheH.lambdaLeft, false);
        sheetShapeAlt = new D0.d_2(-1746271572, app.chat2.LambdaCacheH.lambdaLeft, false);
    }
}
