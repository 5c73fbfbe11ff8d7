// Stand-in for org.telegram.messenger.voip.Instance (the native call library's Java side): the
// listener interfaces and the static teardown the app calls.
package org.telegram.messenger.voip;

import android.content.Context;

public final class Instance {
    private Instance() {
    }

    public interface OnStateUpdatedListener {
        void onStateUpdated(int state, boolean inTransition);
    }

    public interface OnSignalingDataListener {
        void onSignalingData(byte[] data);
    }

    /** Hands the engine the application context. */
    public interface AppContextProvider {
        Context get();
    }

    /** Drops the shared 1:1 instance; the stand-in keeps none. */
    public static void destroyInstance() {
    }
}
