/*
 * Zero-argument action that writes one fixed value into a captured MutableState, chosen by kind.
 * Kinds 1, 3, 13, 15, 17 and 22 set true. Kinds 2, 4, 5, 6, 7, 19, 21, 28 and every unlisted kind
 * set false. Kinds 8, 9, 10, 20, 23, 24, 26 and 27 set null. Kind 11 sets an empty string and kind
 * 12 advances a number by one. Kinds 0, 14, 16 and 18 go through ChatRoomScreen.setFlag, and kind
 * 25 through GroupCallScreenKt.setFlag.
 */
package app.account;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.chat.ui2.GroupCallScreenKt;
import app.ui.lazy.StringFormatter;
import kotlin.text.Regex;
import androidx.compose.runtime.MutableState;

// Sets, clears or bumps a state value; the action is picked by kind.
public final class SetFlagAction implements Function0 {
    /**
     * Any value outside 0 to 28, negatives included, falls to the default and writes false.
     */
    public final int kind;
    /**
     * Its held type must fit the chosen kind: a Boolean for the true and false kinds, a nullable
     * value for the null kinds, a String for 11 and a Number for 12.
     */
    public final MutableState state;

    public SetFlagAction(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState flag = this.state;
        switch (this.kind) {
            case 0:
                // These kinds pass false or true to ChatRoomScreen.setFlag instead of calling
                // setValue directly.
                ChatRoomScreen.setFlag(flag, false);
                return unit;
            case 1:
                flag.setValue(true);
                return unit;
            case 2:
                flag.setValue(false);
                return unit;
            case 3:
                flag.setValue(true);
                return unit;
            case 4:
                flag.setValue(false);
                return unit;
            case 5:
                flag.setValue(false);
                return unit;
            case 6:
                Regex pattern = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(false);
                return unit;
            case 7:
                Regex pattern2 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(false);
                return unit;
            case 8:
                Regex pattern3 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(null);
                return unit;
            case 9:
                Regex pattern4 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(null);
                return unit;
            case 10:
                Regex pattern5 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(null);
                return unit;
            case 11:
                Regex pattern6 = ChatRoomScreen.ROOM_PATH_PATTERN;
                // The empty string is written as a value, unlike the null kinds, so the state must
                // accept a String here.
                flag.setValue("");
                return unit;
            case 12:
                Regex pattern7 = ChatRoomScreen.ROOM_PATH_PATTERN;
                // The current value is cast to Number, so a non-numeric value throws
                // ClassCastException; the step of 1 and the state itself go to
                // StringFormatter.advance.
                StringFormatter.advance((Number) flag.getValue(), 1, flag);
                return unit;
            case 13:
                Regex pattern8 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(true);
                return unit;
            case 14:
                ChatRoomScreen.setFlag(flag, true);
                return unit;
            case 15:
                Regex pattern9 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(true);
                return unit;
            case 16:
                ChatRoomScreen.setFlag(flag, true);
                return unit;
            case 17:
                Regex pattern10 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(true);
                return unit;
            case 18:
                ChatRoomScreen.setFlag(flag, false);
                return unit;
            case 19:
                Regex pattern11 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(false);
                return unit;
            case 20:
                Regex pattern12 = ChatRoomScreen.ROOM_PATH_PATTERN;
                flag.setValue(null);
                return unit;
            case 21:
                flag.setValue(false);
                return unit;
            case 22:
                flag.setValue(true);
                return unit;
            case 23:
                flag.setValue(null);
                return unit;
            case 24:
                // ChatContentLambda uses this kind to clear its loading state when the photo error
                // is dismissed.
                flag.setValue(null);
                return unit;
            case 25:
                // This is the only kind that delegates to GroupCallScreenKt.setFlag.
                GroupCallScreenKt.setFlag(flag, true);
                return unit;
            case 26:
                flag.setValue(null);
                return unit;
            case 27:
                flag.setValue(null);
                return unit;
            case 28:
                flag.setValue(false);
                return unit;
            default:
                // Same effect as kind 28, so adding a new kind without a case makes it write
                // false.
                flag.setValue(false);
                return unit;
        }
    }
}
