/*
 * TDLib client exception handler whose empty body drops every exception passed to it.
 */
package app.telegram;

import org.drinkless.tdlib.Client;

public final class IgnoringExceptionHandler implements Client.ExceptionHandler {
    @Override
    public final void onException(Throwable e) {
    }
}
