/*
 * Click handler that writes one fixed value into a single Compose MutableState, picked by
 * actionIndex. Most indices call setValue directly, a few delegate to a setFlag helper, and one
 * reads the current value to flip it. One class therefore covers many callbacks that differ only
 * in their index.
 */
package app.ui;

import java.time.format.DateTimeFormatter;
import java.util.List;

import app.chat.ui.ChatScreens;
import app.chat2.ChatScreenKt;
import app.chat2.TelegramComposer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAction2 implements Function0 {

    public final androidx.compose.runtime.MutableState state;
    public final int actionIndex;

    public ResetStateAction2(int actionIndex, androidx.compose.runtime.MutableState state) {
        this.actionIndex = actionIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Every case, the default included, returns this same Unit object.
        Object result = Unit.INSTANCE;
        androidx.compose.runtime.MutableState mutable = state;
        // Depending on the index the value written is a Boolean, null or an empty list, so each caller
        // must pair an index with a state of matching type.
        switch (actionIndex) {

            case 0:
                // Indices 0, 8 and 12 go through ChatScreens.setFlag, and 19 and 23 through
                // TelegramComposer.setFlag rather than setValue.
                ChatScreens.setFlag(mutable, false);
                return result;

            // Indices 1, 7, 18 and 26 write TRUE.
            case 1:
                mutable.setValue(Boolean.TRUE);
                return result;

            // Indices 2, 14, 16, 17, 20, 21, 22 and 25 write FALSE, as does the default.
            case 2:
                mutable.setValue(Boolean.FALSE);
                return result;

            // Indices 3 to 6, 9 to 11, 13, 27 and 28 write null, so the paired state's type must
            // accept null.
            case 3:
                mutable.setValue(null);
                return result;

            case 4:
                mutable.setValue(null);
                return result;

            case 5:
                mutable.setValue(null);
                return result;

            case 6:
                mutable.setValue(null);
                return result;

            case 7:
                mutable.setValue(Boolean.TRUE);
                return result;

            case 8:
                // ChatScreens.setFlag receives true only for index 8; indices 0 and 12 pass false.
                ChatScreens.setFlag(mutable, true);
                return result;

            case 9: {
                int noFlag = ChatListContent2.NO_FLAG;
                mutable.setValue(null);
                return result;
            }

            case 10: {
                int noFlag = ChatListContent2.NO_FLAG;
                mutable.setValue(null);
                return result;
            }

            case 11: {
                int noFlag = ChatListContent2.NO_FLAG;
                mutable.setValue(null);
                return result;
            }

            case 12: {
                ChatScreens.setFlag(mutable, false);
                return result;
            }

            case 13:
                mutable.setValue(null);
                return result;

            case 14:
                mutable.setValue(Boolean.FALSE);
                return result;

            case 15: {
                List<?> emptyList = kotlin.collections.CollectionsKt.emptyList();
                // The value is unboxed as a Boolean, so the state must already hold a non-null
                // Boolean. TRUE becomes FALSE and FALSE becomes TRUE; null fails with a
                // NullPointerException and any other type with a ClassCastException.
                boolean current = (Boolean) mutable.getValue();
                mutable.setValue(!current);
                return result;
            }

            case 16:
                mutable.setValue(Boolean.FALSE);
                return result;

            case 17: {
                DateTimeFormatter formatter = ChatScreenKt.timeFormatter;
                mutable.setValue(Boolean.FALSE);
                return result;
            }

            case 18: {
                DateTimeFormatter formatter = ChatScreenKt.timeFormatter;
                mutable.setValue(Boolean.TRUE);
                return result;
            }

            case 19: {
                TelegramComposer.setFlag(mutable, false);
                return result;
            }

            case 20:
                mutable.setValue(Boolean.FALSE);
                return result;

            case 21:
                mutable.setValue(Boolean.FALSE);
                return result;

            case 22:
                mutable.setValue(Boolean.FALSE);
                return result;

            case 23: {
                TelegramComposer.setFlag(mutable, false);
                return result;
            }

            case 24: {
                // This is the only branch that writes a list, and it calls
                // TelegramComposer.getBarHeight() before the write.
                List empty = kotlin.collections.CollectionsKt.emptyList();
                float barHeight = TelegramComposer.getBarHeight();
                mutable.setValue(empty);
                return result;
            }

            case 25:
                mutable.setValue(Boolean.FALSE);
                return result;

            case 26:
                mutable.setValue(Boolean.TRUE);
                return result;

            case 27:
                mutable.setValue(null);
                return result;

            case 28:
                mutable.setValue(null);
                return result;

            // Any index not listed, such as 29 or -1, writes FALSE.
            default:
                mutable.setValue(Boolean.FALSE);
                return result;
        }
    }
}
