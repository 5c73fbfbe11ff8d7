/*
 * A composable callback that renders GroupCallScreen.GroupCallContent for a fixed GroupCallManager
 * and duration.
 */
package app.chat2;

import app.telegram.GroupCallManager;

public final class ResultForwarder implements kotlin.jvm.functions.Function2 {
    public final GroupCallManager $owner;
    public final long $resultDuration;

    public ResultForwarder(GroupCallManager groupCallManager, long resultDuration, int i) {
        this.$owner = groupCallManager;
        this.$resultDuration = resultDuration;
    }

    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The last argument is derived from the constant 9 by v0.d_2.d0, not from the incoming
        // integer.
        GroupCallScreen.GroupCallContent(this.$owner, this.$resultDuration, composer, v0.d_2.d0(9));
        return L4.A_2.a;
    }
}
