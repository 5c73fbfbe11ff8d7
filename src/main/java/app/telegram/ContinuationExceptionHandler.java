package app.telegram;

import org.drinkless.tdlib.Client;

/** Fails the waiting continuation when TDLib reports an exception. */
public final class ContinuationExceptionHandler implements Client.ExceptionHandler {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    /** Creates the handler to pass to {@link org.drinkless.tdlib.Client#send}. */
    public ContinuationExceptionHandler(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onException(Throwable e) {
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // If a() is false the exception is dropped; a null throwable is replaced, so L4.a_2.b
        // never receives null.
        if (continuation.isActive()) {
            continuation.resumeWith(L4.a_2.b(e == null ? new RuntimeException("TDLib client failed") : e));
        }
    }
}
