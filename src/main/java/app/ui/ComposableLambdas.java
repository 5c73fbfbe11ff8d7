/*
 * Supplies thirty shared composable content blocks, each a singleton field of this class
 * distinguished only by its id. invoke casts its two arguments to a Composer and a Number of
 * change flags and then switches on the id. Most cases hand one fixed string to s0.v1_2.b, several
 * hand an icon vector to s0.Q_2.a, one calls ContactScreens.showContactsScreen and one emits
 * nothing. Two icon cases cache their vectors in static fields on other classes.
 */
package app.ui;

import java.util.ArrayList;

import app.chat.ui.ContactScreens;

import app.chat.ui2.BubbleIcon;
import app.chat.ui2.SecondaryIcon;
import app.chat.ui2.ThirdIcon;
import app.chat.ui2.FourthIcon;
import app.chat.ui2.PlaceholderIcons;
import app.chat.ui2.ExtraPlaceholderIcons;

public final class ComposableLambdas implements kotlin.jvm.functions.Function2 {
    /**
     * Thirty singletons with ids 0 to 29; since an instance holds nothing but its id, these shared
     * fields can be handed out wherever content is needed without allocating. The switch decides
     * the content, not the field name: newFolderTitle and newFolderButton both show "New folder",
     * and fromLabel, id 29, has no case of its own and reaches the fall-through.
     */
    public static final ComposableLambdas newFolderTitle = new ComposableLambdas(0); public static final ComposableLambdas folderNameLabel = new ComposableLambdas(1); public static final ComposableLambdas connectTelegramTitle = new ComposableLambdas(2); public static final ComposableLambdas leaveChatNotice = new ComposableLambdas(3); public static final ComposableLambdas emptyContent = new ComposableLambdas(4); public static final ComposableLambdas spacer = new ComposableLambdas(5); public static final ComposableLambdas removeChatNotice = new ComposableLambdas(6); public static final ComposableLambdas newFolderButton = new ComposableLambdas(7); public static final ComposableLambdas deleteFolderNotice = new ComposableLambdas(8); public static final ComposableLambdas newChatTitle = new ComposableLambdas(9); public static final ComposableLambdas logOutLabel = new ComposableLambdas(10); public static final ComposableLambdas addContactLabel = new ComposableLambdas(11); public static final ComposableLambdas forwardLabel = new ComposableLambdas(12); public static final ComposableLambdas bubbleIconContent = new ComposableLambdas(13); public static final ComposableLambdas copyLabel = new ComposableLambdas(14); public static final ComposableLambdas secondaryIconContent = new ComposableLambdas(15); public static final ComposableLambdas threadLabel = new ComposableLambdas(16); public static final ComposableLambdas thirdIconContent = new ComposableLambdas(17); public static final ComposableLambdas fourthIconContent = new ComposableLambdas(18); public static final ComposableLambdas deleteLabel = new ComposableLambdas(19); public static final ComposableLambdas forumIcon = new ComposableLambdas(20); public static final ComposableLambdas timeZoneDropdownIcon = new ComposableLambdas(21); public static final ComposableLambdas originUrlLabel = new ComposableLambdas(22); public static final ComposableLambdas timeZoneLabel = new ComposableLambdas(23); public static final ComposableLambdas toLabel = new ComposableLambdas(24); public static final ComposableLambdas displayNameLabel = new ComposableLambdas(25); public static final ComposableLambdas linkLabel = new ComposableLambdas(26); public static final ComposableLambdas editProfileLabel = new ComposableLambdas(27); public static final ComposableLambdas bioLabel = new ComposableLambdas(28); public static final ComposableLambdas fromLabel = new ComposableLambdas(29);

    /**
     * Accepts any int; an id outside 0 to 28 gets the "From" content from the fall-through rather
     * than an error.
     */
    public ComposableLambdas(int id) {
        this.id = id;
    }

    /**
     * The only state, and final, so an instance's content never changes after construction.
     */
    public final int id;

    /**
     * composerObject must be a Composer and changedObject a Number, otherwise the casts in each
     * case throw ClassCastException; a null changedObject throws NullPointerException at intValue.
     * Each branch returns the same L4.A_2.a whatever it did.
     */
    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // Each case skips its content when the changed flags report no change and the composer may skip.
        switch (id) {
            // Reached through newFolderTitle. The skip test keeps only the two low bits of
            // changed: 2 and 6 both give 2, so they may skip, while 3 and 7 both give 3, so they
            // always run the content.
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                // When getSkipping() is false, the content runs even if the bits equal 2.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The trailing 6, 0 and 131070 are the same in every text case and only the
                    // string differs, so a new label case can copy this call and change the
                    // string.
                    s0.v1_2.b("New folder", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through folderNameLabel; same pattern as case 0 with a different string.
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Folder name", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            case 2: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Connect Telegram", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through leaveChatNotice; the long sentence uses the same call and flags as
            // the one-word labels.
            case 3: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("The chat leaves this phone's list. Nothing is deleted — open the chat again and the full history comes back.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through emptyContent, which has no else branch, so it emits nothing in
            // either outcome; its only possible work is the skipToGroupEnd call when skipping is
            // allowed.
            case 4: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                return L4.A_2.a;
            }
            // Reached through spacer; instead of a string it calls
            // ContactScreens.showContactsScreen with androidx.compose.foundation.layout.c_2.c as
            // the first argument and 6 as the flags, the same 6 that the text cases pass.
            case 5: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ContactScreens.showContactsScreen(androidx.compose.foundation.layout.c_2.c, composer, 6);
                }
                return L4.A_2.a;
            }
            // Reached through removeChatNotice.
            case 6: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("This removes the chat from this phone's list. It does not delete the contact.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through newFolderButton; it repeats the string of case 0, so changing one
            // label leaves the other as it is.
            case 7: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("New folder", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through deleteFolderNotice.
            case 8: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("The folder goes; the contacts in it stay, unfiled.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through newChatTitle.
            case 9: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("New Chat", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            case 10: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Log out of Telegram", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through addContactLabel.
            case 11: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Add Contact", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through forwardLabel.
            case 12: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Forward", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through bubbleIconContent. Icon cases call s0.Q_2.a with a vector, null as
            // the second argument and flags 48 and 12; BubbleIcon.icon() is called on every
            // composition that is not skipped, so any caching is up to that method.
            case 13: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.Q_2.a(BubbleIcon.icon(), null, null, 0L, composer, 48, 12);
                }
                return L4.A_2.a;
            }
            // Reached through copyLabel.
            case 14: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Copy", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through secondaryIconContent; same call shape as case 13, using
            // SecondaryIcon.icon().
            case 15: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.Q_2.a(SecondaryIcon.icon(), null, null, 0L, composer, 48, 12);
                }
                return L4.A_2.a;
            }
            // Reached through threadLabel.
            case 16: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Thread", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through thirdIconContent; same call shape as case 13, using
            // ThirdIcon.icon().
            case 17: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.Q_2.a(ThirdIcon.icon(), null, null, 0L, composer, 48, 12);
                }
                return L4.A_2.a;
            }
            // Reached through fourthIconContent; same call shape as case 13, using
            // FourthIcon.icon().
            case 18: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.Q_2.a(FourthIcon.icon(), null, null, 0L, composer, 48, 12);
                }
                return L4.A_2.a;
            }
            // Reached through deleteLabel.
            case 19: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Delete", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through forumIcon.
            case 20: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The vector is built on the first call and stored in PlaceholderIcons.cachedIcon, and
                    // later calls reuse it. Edits to the path below take effect only while that
                    // field is still null.
                    androidx.compose.ui.graphics.vector.ImageVector cachedFolder = PlaceholderIcons.cachedIcon;
                    // A null field is the only trigger for building, so setting
                    // PlaceholderIcons.cachedIcon back to null forces a rebuild on the next
                    // non-skipped call.
                    if (cachedFolder == null) {
                        U0.d_2 builder = new U0.d_2("Filled.Forum", 24.0F, 24.0F, false, 96);
                        int defaultMode = U0.A_2.a;
                        androidx.compose.ui.graphics.SolidColor fill = O0.SolidColors.S_2(O0.u_2.b);
                        // The calls on path run in sequence, and all of them are made before
                        // path.L is passed on, so a new command must go above that line.
                        B.v0_2 path = new B.v0_2(1);
                        path.j(21.0F, 6.0F);
                        path.g(-2.0F);
                        path.o(9.0F);
                        path.h(6.0F, 15.0F);
                        path.o(2.0F);
                        path.d(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                        path.g(11.0F);
                        path.i(4.0F, 4.0F);
                        path.h(22.0F, 7.0F);
                        path.d(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                        path.a();
                        path.j(17.0F, 12.0F);
                        path.h(17.0F, 3.0F);
                        path.d(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                        path.h(3.0F, 2.0F);
                        path.d(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
                        path.o(14.0F);
                        path.i(4.0F, -4.0F);
                        path.g(10.0F);
                        path.d(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                        path.a();
                        // The fill is a SolidColor made from O0.u_2.b, and the trailing 1.0F, 2
                        // and 1.0F match case 21, so the two cached icons share these settings.
                        U0.d_2.a(builder, path.L, fill, 1.0F, 2, 1.0F);
                        // builder.b() runs only on a build, and the ImageVector it returns is the
                        // value that is both cached and shown.
                        cachedFolder = builder.b();
                        PlaceholderIcons.cachedIcon = cachedFolder;
                    }
                    // Uses the cached vector whether it was just built or reused, with null as the
                    // second argument, unlike case 21.
                    s0.Q_2.a(cachedFolder, null, null, 0L, composer, 48, 12);
                }
                return L4.A_2.a;
            }
            // Reached through timeZoneDropdownIcon.
            case 21: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // This uses the same build-once pattern as case 20, kept in
                    // ExtraPlaceholderIcons.cachedIcon.
                    androidx.compose.ui.graphics.vector.ImageVector cachedDropdown = ExtraPlaceholderIcons.cachedIcon;
                    if (cachedDropdown == null) {
                        U0.d_2 builder = new U0.d_2("Filled.ArrowDropDown", 24.0F, 24.0F, false, 96);
                        int defaultMode = U0.A_2.a;
                        androidx.compose.ui.graphics.SolidColor fill = O0.SolidColors.S_2(O0.u_2.b);
                        ArrayList nodes = new ArrayList(32);
                        // The nodes trace a closed triangle: from (7, 10) a relative step of (5,
                        // 5) reaches (12, 15), a further (5, -5) reaches (17, 10), and Close
                        // returns to (7, 10), so the tip points down at (12, 15).
                        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.MoveTo(7.0F, 10.0F));
                        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.RelativeLineTo(5.0F, 5.0F));
                        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.RelativeLineTo(5.0F, -5.0F));
                        nodes.add(androidx.compose.ui.graphics.vector.PathNode.Close.INSTANCE);
                        // Same fill and trailing arguments as case 20; only the name and the node
                        // list differ.
                        U0.d_2.a(builder, nodes, fill, 1.0F, 2, 1.0F);
                        cachedDropdown = builder.b();
                        ExtraPlaceholderIcons.cachedIcon = cachedDropdown;
                    }
                    // The only icon case that passes a string, "Time zone choices", as the second
                    // argument instead of null.
                    s0.Q_2.a(cachedDropdown, "Time zone choices", null, 0L, composer, 48, 12);
                }
                return L4.A_2.a;
            }
            // Reached through originUrlLabel.
            case 22: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Origin URL", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through timeZoneLabel.
            case 23: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Time zone", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through toLabel.
            case 24: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("To", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through displayNameLabel.
            case 25: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Display name", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through linkLabel; the ellipsis is part of the label string itself.
            case 26: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Link (https://…)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through editProfileLabel.
            case 27: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Edit profile", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
            // Reached through bioLabel.
            case 28: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b("Bio", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return L4.A_2.a;
            }
        }
        // fromLabel, id 29, falls out of the switch and ends here, and so does any id above 29 or
        // below 0; all of them show "From".
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
        int changed = ((Number) changedObject).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            s0.v1_2.b("From", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
        }
        return L4.A_2.a;
    }
}
