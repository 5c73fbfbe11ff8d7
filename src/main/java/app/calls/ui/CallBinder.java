/*
 * A Binder that holds the CallService, so a client in the same process can reach the service
 * directly.
 */
package app.calls.ui;

import android.os.Binder;

import win.discussion.feature.calls.CallService;

public final class CallBinder extends Binder {
    public final CallService service;

    public CallBinder(CallService callService) {
        this.service = callService;
    }
}
