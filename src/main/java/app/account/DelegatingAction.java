/*
 * Returns the SessionStore's token from getToken on each invoke. Both kind values take the same
 * path, and only the store and kind are kept here.
 */
package app.account;

import app.contacts.SessionStore;
import kotlin.jvm.functions.Function0;

public final class DelegatingAction implements Function0 {
    public final int kind;
    public final SessionStore source;

    public DelegatingAction(SessionStore sessionStore, int i) {
        this.kind = i;
        this.source = sessionStore;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.source.getToken();
            default:
                return this.source.getToken();
        }
    }
}
