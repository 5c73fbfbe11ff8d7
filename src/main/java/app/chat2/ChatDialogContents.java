/*
 * Supplies a fixed set of composable slot bodies, one per integer kind, as Function2 values that
 * take a Composer and a changed-flags number. The static block creates one shared instance for
 * each kind from 0 to 28 and stores it in a field, and invoke switches on kind. After the skip
 * check, each kind does one of three things: it passes a fixed English string to s0.v1_2.b, passes
 * an ImageVector to s0.Q_2.a, or emits nothing. An instance holds no state besides kind, so one
 * shared instance can serve every call site.
 */
package app.chat2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material.icons.filled.ContentCopyKt;
import androidx.compose.material.icons.filled.PermMediaKt;
import androidx.compose.material.icons.filled.PersonKt;
import androidx.compose.material.icons.filled.ShareKt;
import app.chat.ui2.AttachIcons;
import app.chat.ui2.DeleteIcons;
import app.chat.ui2.ForwardIcons;
import app.chat.ui2.SearchIcons;

/**
 * A field's output depends only on the kind it was built with, as listed in the static block, not
 * on the field's name.
 */
public final class ChatDialogContents implements kotlin.jvm.functions.Function2 {
    public static final ChatDialogContents addFromCodeLabel;
    public static final ChatDialogContents attachFileIcon;
    public static final ChatDialogContents clearLabel;
    public static final ChatDialogContents contactInfoIconSlot;
    public static final ChatDialogContents copyIcon;
    public static final ChatDialogContents copyLabel;
    public static final ChatDialogContents deleteIconSlot;
    public static final ChatDialogContents deleteLabel;
    public static final ChatDialogContents deleteMessageLabel;
    public static final ChatDialogContents emptySlot;
    public static final ChatDialogContents emptySlotThree;
    public static final ChatDialogContents emptySlotTwo;
    public static final ChatDialogContents forwardIconSlot;
    public static final ChatDialogContents forwardLabel;
    public static final ChatDialogContents forwardToLabel;
    public static final ChatDialogContents infoIconSlot;
    public static final ChatDialogContents inviteLinkLabel;
    public static final ChatDialogContents joinGroupLabel;
    public static final ChatDialogContents leaveChannelDialog;
    public static final ChatDialogContents mediaIcon;
    public static final ChatDialogContents newPostsNotice;
    public static final ChatDialogContents notificationIcon;
    public static final ChatDialogContents replyIconSlot;
    public static final ChatDialogContents replyLabel;
    public static final ChatDialogContents scannerCloseLabel;
    public static final ChatDialogContents searchLabel;
    public static final ChatDialogContents shareContactIcon;
    public static final ChatDialogContents shareIconSlot;
    public static final ChatDialogContents usernameHint;
    /**
     * Fixed at construction and read only by the switch in invoke.
     */
    public final int kind;

    static {
        // Kind 0, kept in usernameHint, passes "@username". Kind 11 passes the same string.
        ChatDialogContents chatDialogContents = new ChatDialogContents(0);
        usernameHint = chatDialogContents;
        // Kind 1, kept in leaveChannelDialog, passes only the string "Leave channel?".
        ChatDialogContents chatDialogContents2 = new ChatDialogContents(1);
        leaveChannelDialog = chatDialogContents2;
        // Kind 2, kept in newPostsNotice, passes the sentence about new posts no longer arriving.
        ChatDialogContents chatDialogContents3 = new ChatDialogContents(2);
        newPostsNotice = chatDialogContents3;
        // Kind 3, kept in notificationIcon, passes the filled Close icon with a null second
        // argument.
        ChatDialogContents chatDialogContents4 = new ChatDialogContents(3);
        notificationIcon = chatDialogContents4;
        // Kinds 4, 5 and 6 go straight into their fields. Kind 4 passes the cached attach-file
        // vector, kind 5 the filled PermMedia icon and kind 6 the filled Person icon.
        attachFileIcon = new ChatDialogContents(4);
        mediaIcon = new ChatDialogContents(5);
        shareContactIcon = new ChatDialogContents(6);
        // Kind 7, kept in searchLabel, passes the string "Share a contact".
        searchLabel = new ChatDialogContents(7);
        // Kind 8, kept in emptySlot, emits nothing when it runs. Kinds 13 and 15 behave the same
        // way.
        ChatDialogContents chatDialogContents5 = new ChatDialogContents(8);
        emptySlot = chatDialogContents5;
        // Kind 9, kept in scannerCloseLabel, passes the string "Search".
        ChatDialogContents chatDialogContents6 = new ChatDialogContents(9);
        scannerCloseLabel = chatDialogContents6;
        // Kind 10, kept in addFromCodeLabel, passes the filled Close icon with "Close the scanner"
        // as its second argument.
        ChatDialogContents chatDialogContents7 = new ChatDialogContents(10);
        addFromCodeLabel = chatDialogContents7;
        // Kind 11, kept in emptySlotTwo, does emit content: it passes "@username", like kind 0.
        ChatDialogContents chatDialogContents8 = new ChatDialogContents(11);
        emptySlotTwo = chatDialogContents8;
        // Kind 12, kept in deleteMessageLabel, passes "Add from a code".
        ChatDialogContents chatDialogContents9 = new ChatDialogContents(12);
        deleteMessageLabel = chatDialogContents9;
        // Kind 13, kept in emptySlotThree, emits nothing.
        ChatDialogContents chatDialogContents10 = new ChatDialogContents(13);
        emptySlotThree = chatDialogContents10;
        // Kind 14, kept in forwardToLabel, passes "Delete message".
        ChatDialogContents chatDialogContents11 = new ChatDialogContents(14);
        forwardToLabel = chatDialogContents11;
        // Kind 15, kept in copyIcon, emits nothing. The ContentCopy icon comes from kind 17.
        ChatDialogContents chatDialogContents12 = new ChatDialogContents(15);
        copyIcon = chatDialogContents12;
        // Kind 16, kept in copyLabel, passes "Forward to".
        ChatDialogContents chatDialogContents13 = new ChatDialogContents(16);
        copyLabel = chatDialogContents13;
        // Kind 17, kept in shareIconSlot, passes the filled ContentCopy icon.
        ChatDialogContents chatDialogContents14 = new ChatDialogContents(17);
        shareIconSlot = chatDialogContents14;
        // Kind 18, kept in forwardLabel, passes "Copy".
        ChatDialogContents chatDialogContents15 = new ChatDialogContents(18);
        forwardLabel = chatDialogContents15;
        // Kind 19, kept in deleteLabel, passes the filled Share icon.
        ChatDialogContents chatDialogContents16 = new ChatDialogContents(19);
        deleteLabel = chatDialogContents16;
        // Kind 20, kept in joinGroupLabel, passes "Forward".
        ChatDialogContents chatDialogContents17 = new ChatDialogContents(20);
        joinGroupLabel = chatDialogContents17;
        // Kind 21, kept in forwardIconSlot, passes "Delete".
        ChatDialogContents chatDialogContents18 = new ChatDialogContents(21);
        forwardIconSlot = chatDialogContents18;
        // Kind 22, kept in inviteLinkLabel, passes "Join a group".
        ChatDialogContents chatDialogContents19 = new ChatDialogContents(22);
        inviteLinkLabel = chatDialogContents19;
        // Kind 23, kept in replyLabel, passes the vector from ForwardIcons.INSTANCE.getForward().
        ChatDialogContents chatDialogContents20 = new ChatDialogContents(23);
        replyLabel = chatDialogContents20;
        // Kind 24, kept in replyIconSlot, passes "Invite link".
        ChatDialogContents chatDialogContents21 = new ChatDialogContents(24);
        replyIconSlot = chatDialogContents21;
        // Kind 25, kept in infoIconSlot, passes "Reply".
        ChatDialogContents chatDialogContents22 = new ChatDialogContents(25);
        infoIconSlot = chatDialogContents22;
        // Kind 26, kept in deleteIconSlot, passes the vector from
        // DeleteIcons.INSTANCE.getDelete().
        ChatDialogContents chatDialogContents23 = new ChatDialogContents(26);
        deleteIconSlot = chatDialogContents23;
        // Kind 27, kept in contactInfoIconSlot, passes the vector from SearchIcons.getSearch().
        ChatDialogContents chatDialogContents24 = new ChatDialogContents(27);
        contactInfoIconSlot = chatDialogContents24;
        // Kind 28, kept in clearLabel, has no case of its own. It runs the default branch, which
        // passes the filled Close icon with "Clear" as the second argument.
        ChatDialogContents chatDialogContents25 = new ChatDialogContents(28);
        clearLabel = chatDialogContents25;
    }

    /**
     * Any int is accepted. Kinds 0 to 27 each have a case, while 28 and any value outside that
     * range, such as 40 or -1, run the default branch and behave like clearLabel.
     */
    public ChatDialogContents(int i3) {
        this.kind = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every branch returns this same Unit value, whether it skipped, emitted content or did
        // nothing.
        kotlin.Unit unit = L4.A_2.a;
        // Each case casts obj to Composer and obj2 to Number. A different type in either position
        // throws ClassCastException before anything is emitted.
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // Skipping depends on the low two bits of the changed flags. With 6, 6 & 3 is 2,
                // so skipToGroupEnd replaces the body when the composer is also skipping. With 7,
                // 7 & 3 is 3 and the body always runs. Every case repeats this same check.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                // The string is the only argument that varies. Every s0.v1_2.b call in this file
                // passes the same trailing 6, 0 and 131070.
                s0.v1_2.b("@username", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                return unit;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                    return unit;
                }
                // Like kinds 0 and 2, this case returns from inside the skip branch instead of
                // using an else. The result is the same as in the later cases.
                s0.v1_2.b("Leave channel?", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 6, 0, 131070);
                return unit;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                    return unit;
                }
                s0.v1_2.b("New posts stop arriving. You can subscribe again by the channel's public name.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 6, 0, 131070);
                return unit;
            case 3:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    // Kinds 3 and 6 tint with O0.u_2.c, and kinds 4 and 5 use
                    // BotScreens.accentColor; both groups pass 3120 and 4. Every other icon
                    // passes 0L with 48 and 12.
                    s0.Q_2.a(CloseKt.getClose(Icons.Filled.INSTANCE), null, null, O0.u_2.c, composer4, 3120, 4);
                }
                return unit;
            case 4:
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    // The first non-skipped run that finds AttachIcons.cachedAttachFile null
                    // builds the vector and stores it there. Later runs that find the field set
                    // reuse it without rebuilding the path.
                    androidx.compose.ui.graphics.vector.ImageVector buttonBinding = AttachIcons.cachedAttachFile;
                    if (buttonBinding == null) {
                        // The builder is named "Filled.AttachFile" with a 24 by 24 size. The path
                        // steps below accumulate in pathBuilder, whose L is then passed to
                        // U0.d_2.a together with builder and solidBrush.
                        U0.d_2 builder = new U0.d_2("Filled.AttachFile", 24.0f, 24.0f, false, 96);
                        int defaultTint = U0.A_2.a;
                        // The brush is made from O0.u_2.b. The colour later passed to s0.Q_2.a
                        // comes separately, from BotScreens.getAccentColor().
                        androidx.compose.ui.graphics.SolidColor solidBrush = O0.SolidColors.S_2(O0.u_2.b);
                        B.v0_2 pathBuilder = new B.v0_2(1);
                        pathBuilder.j(16.5f, 6.0f);
                        pathBuilder.o(11.5f);
                        pathBuilder.d(0.0f, 2.21f, -1.79f, 4.0f, -4.0f, 4.0f);
                        pathBuilder.l(-4.0f, -1.79f, -4.0f, -4.0f);
                        pathBuilder.n(5.0f);
                        pathBuilder.d(0.0f, -1.38f, 1.12f, -2.5f, 2.5f, -2.5f);
                        pathBuilder.l(2.5f, 1.12f, 2.5f, 2.5f);
                        pathBuilder.o(10.5f);
                        pathBuilder.d(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f);
                        pathBuilder.l(-1.0f, -0.45f, -1.0f, -1.0f);
                        pathBuilder.n(6.0f);
                        pathBuilder.f(10.0f);
                        pathBuilder.o(9.5f);
                        pathBuilder.d(0.0f, 1.38f, 1.12f, 2.5f, 2.5f, 2.5f);
                        pathBuilder.l(2.5f, -1.12f, 2.5f, -2.5f);
                        pathBuilder.n(5.0f);
                        pathBuilder.d(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f);
                        pathBuilder.k(7.0f, 2.79f, 7.0f, 5.0f);
                        pathBuilder.o(12.5f);
                        pathBuilder.d(0.0f, 3.04f, 2.46f, 5.5f, 5.5f, 5.5f);
                        pathBuilder.l(5.5f, -2.46f, 5.5f, -5.5f);
                        pathBuilder.n(6.0f);
                        pathBuilder.g(-1.5f);
                        pathBuilder.a();
                        U0.d_2.a(builder, pathBuilder.L, solidBrush, 1.0f, 2, 1.0f);
                        // b() runs only after the path has been added to the builder. Its result
                        // is both cached and used for the current run.
                        androidx.compose.ui.graphics.vector.ImageVector build = builder.b();
                        AttachIcons.cachedAttachFile = build;
                        buttonBinding = build;
                    }
                    s0.Q_2.a(buttonBinding, null, null, BotScreens.getAccentColor(), composer5, 3120, 4);
                }
                return unit;
            case 5:
                androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd();
                } else {
                    // Uses the same accent colour and trailing values as kind 4, but the icon
                    // comes from Icons.Filled on every run instead of from a cache.
                    s0.Q_2.a(PermMediaKt.getPermMedia(Icons.Filled.INSTANCE), null, null, BotScreens.getAccentColor(), composer6, 3120, 4);
                }
                return unit;
            case 6:
                androidx.compose.runtime.Composer composer7 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer7.getSkipping()) {
                    composer7.skipToGroupEnd();
                } else {
                    // Uses the same O0.u_2.c and trailing values as kind 3, with the filled Person
                    // icon.
                    s0.Q_2.a(PersonKt.getPerson(Icons.Filled.INSTANCE), null, null, O0.u_2.c, composer7, 3120, 4);
                }
                return unit;
            case 7:
                androidx.compose.runtime.Composer composer8 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer8.getSkipping()) {
                    composer8.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Share a contact", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer8, 6, 0, 131070);
                }
                return unit;
            case 8:
                // Kinds 8, 13 and 15 have no else branch. Apart from the skip, they emit nothing
                // into the slot.
                androidx.compose.runtime.Composer composer9 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer9.getSkipping()) {
                    composer9.skipToGroupEnd();
                }
                return unit;
            case 9:
                androidx.compose.runtime.Composer composer10 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer10.getSkipping()) {
                    composer10.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Search", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer10, 6, 0, 131070);
                }
                return unit;
            case 10:
                androidx.compose.runtime.Composer composer11 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer11.getSkipping()) {
                    composer11.skipToGroupEnd();
                } else {
                    // Kinds 3, 10 and 28 all pass the filled Close icon. They differ only in the
                    // second argument (null, "Close the scanner" or "Clear") and in the colour and
                    // trailing values.
                    s0.Q_2.a(CloseKt.getClose(Icons.Filled.INSTANCE), "Close the scanner", null, 0L, composer11, 48, 12);
                }
                return unit;
            case 11:
                androidx.compose.runtime.Composer composer12 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer12.getSkipping()) {
                    composer12.skipToGroupEnd();
                } else {
                    // Produces the same output as kind 0. The two cases differ only in how the if
                    // statement is laid out.
                    s0.v1_2.b("@username", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer12, 6, 0, 131070);
                }
                return unit;
            case 12:
                androidx.compose.runtime.Composer composer13 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer13.getSkipping()) {
                    composer13.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Add from a code", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer13, 6, 0, 131070);
                }
                return unit;
            case 13:
                androidx.compose.runtime.Composer composer14 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer14.getSkipping()) {
                    composer14.skipToGroupEnd();
                }
                return unit;
            case 14:
                androidx.compose.runtime.Composer composer15 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer15.getSkipping()) {
                    composer15.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Delete message", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer15, 6, 0, 131070);
                }
                return unit;
            case 15:
                androidx.compose.runtime.Composer composer16 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer16.getSkipping()) {
                    composer16.skipToGroupEnd();
                }
                return unit;
            case 16:
                androidx.compose.runtime.Composer composer17 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer17.getSkipping()) {
                    composer17.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Forward to", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer17, 6, 0, 131070);
                }
                return unit;
            case 17:
                androidx.compose.runtime.Composer composer18 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer18.getSkipping()) {
                    composer18.skipToGroupEnd();
                } else {
                    // ContentCopy comes from the filled icon set. Kinds 23, 26 and 27 take their
                    // vectors from ForwardIcons, DeleteIcons and SearchIcons instead.
                    s0.Q_2.a(ContentCopyKt.getContentCopy(Icons.Filled.INSTANCE), null, null, 0L, composer18, 48, 12);
                }
                return unit;
            case 18:
                androidx.compose.runtime.Composer composer19 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer19.getSkipping()) {
                    composer19.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Copy", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer19, 6, 0, 131070);
                }
                return unit;
            case 19:
                androidx.compose.runtime.Composer composer20 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer20.getSkipping()) {
                    composer20.skipToGroupEnd();
                } else {
                    s0.Q_2.a(ShareKt.getShare(Icons.Filled.INSTANCE), null, null, 0L, composer20, 48, 12);
                }
                return unit;
            case 20:
                androidx.compose.runtime.Composer composer21 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer21.getSkipping()) {
                    composer21.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Forward", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer21, 6, 0, 131070);
                }
                return unit;
            case 21:
                androidx.compose.runtime.Composer composer22 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer22.getSkipping()) {
                    composer22.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Delete", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer22, 6, 0, 131070);
                }
                return unit;
            case 22:
                androidx.compose.runtime.Composer composer23 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer23.getSkipping()) {
                    composer23.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Join a group", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer23, 6, 0, 131070);
                }
                return unit;
            case 23:
                androidx.compose.runtime.Composer composer24 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer24.getSkipping()) {
                    composer24.skipToGroupEnd();
                } else {
                    s0.Q_2.a(ForwardIcons.INSTANCE.getForward(), null, null, 0L, composer24, 48, 12);
                }
                return unit;
            case 24:
                androidx.compose.runtime.Composer composer25 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer25.getSkipping()) {
                    composer25.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Invite link", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer25, 6, 0, 131070);
                }
                return unit;
            case 25:
                androidx.compose.runtime.Composer composer26 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer26.getSkipping()) {
                    composer26.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Reply", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer26, 6, 0, 131070);
                }
                return unit;
            case 26:
                androidx.compose.runtime.Composer composer27 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer27.getSkipping()) {
                    composer27.skipToGroupEnd();
                } else {
                    s0.Q_2.a(DeleteIcons.INSTANCE.getDelete(), null, null, 0L, composer27, 48, 12);
                }
                return unit;
            case 27:
                androidx.compose.runtime.Composer composer28 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer28.getSkipping()) {
                    composer28.skipToGroupEnd();
                } else {
                    s0.Q_2.a(SearchIcons.getSearch(), null, null, 0L, composer28, 48, 12);
                }
                return unit;
            default:
                // Reached for kind 28 and for any kind that no case lists.
                androidx.compose.runtime.Composer composer29 = (androidx.compose.runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer29.getSkipping()) {
                    composer29.skipToGroupEnd();
                } else {
                    s0.Q_2.a(CloseKt.getClose(Icons.Filled.INSTANCE), "Clear", null, 0L, composer29, 48, 12);
                }
                return unit;
        }
    }
}
