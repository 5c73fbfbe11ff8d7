/*
 * Publishes the bound call service's binder into the activity's callState on connect, and clears
 * it on disconnect. The activity can then watch callState to learn whether it has a service.
 */
package app.calls.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import win.discussion.feature.calls.InCallActivity;

public final class CallServiceConnection implements ServiceConnection {
    public final InCallActivity activity;

    public CallServiceConnection(InCallActivity inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // A binder of any other type becomes null. In that case the activity sees the same value
        // as after a disconnect.
        CallBinder callBinder = iBinder instanceof CallBinder ? (CallBinder) iBinder : null;
        this.activity.callState.setValue(callBinder);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        // The value is reset to null so the activity stops using a service that has gone away.
        this.activity.callState.setValue(null);
    }
}
