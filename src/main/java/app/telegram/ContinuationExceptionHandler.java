package app.telegram;

import org.drinkless.tdlib.Client;

/** Fails the waiting continuation when TDLib reports an exception. */
public final class ContinuationExceptionHandler implements Client.ExceptionHandler {
    public final j5.l_2 continuation;

    /** Creates the handler to pass to {@link org.drinkless.tdlib.Client#send}. */
    public ContinuationExceptionHandler(j5.l_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onException(Throwable e) {
        j5.l_2 continuation = this.continuation;
        // If a() is false the exception is dropped; a null throwable is replaced, so L4.a_2.b
        // never receives null.
        if (continuation.a()) {
            continuation.h(L4.a_2.b(e == null ? new RuntimeException("TDLib client failed") : e));
        }
    }
}
