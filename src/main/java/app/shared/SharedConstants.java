/*
 * Exposes one ComposeState, built with 19, shared by all code that reads it.
 */
package app.shared;

import compose.ComposeState;

public abstract class SharedConstants {

    /**
     * Created once at class initialization; the final reference never changes.
     */
    public static final ComposeState sharedInstance = new ComposeState(19);

}
