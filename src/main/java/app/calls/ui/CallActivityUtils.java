/*
 * Static helpers for the call screens. Two of them let a call activity show above the lock screen,
 * and one lets the incoming-call activity wake the display. Another builds a class loader for a
 * library path, and the last does nothing.
 */
package app.calls.ui;

import dalvik.system.DelegateLastClassLoader;

import win.discussion.feature.calls.InCallActivity;
import win.discussion.feature.calls.IncomingCallActivity;

public abstract class CallActivityUtils {

    public static void showInCallOverLockScreen(InCallActivity activity) {
        // setShowWhenLocked is the Activity call that lets this window show over the keyguard. It
        // does not dismiss the keyguard.
        activity.setShowWhenLocked(true);
    }

    public static void showIncomingOverLockScreen(IncomingCallActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOnForIncoming(IncomingCallActivity activity) {
        // Only the incoming-call screen asks for the display to switch on. The in-call helper
        // above sets show-when-locked alone.
        activity.setTurnScreenOn(true);
    }

    public static DelegateLastClassLoader createClassLoader(ClassLoader parent, String libPath) {
        // Note the argument order. The path comes first and the parent second. A
        // DelegateLastClassLoader looks in its own path before it asks the parent.
        return new DelegateLastClassLoader(libPath, parent);
    }

    public static void noOp() {}
}
