package app.telegram;

import org.drinkless.tdlib.Client;
import org.drinkless.tdlib.TdApi;

/** Passes a TDLib result object to the waiting continuation while it is still active. */
public final class ContinuationResultHandler implements Client.ResultHandler {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    /** Creates the handler to pass to {@link org.drinkless.tdlib.Client#send}. */
    public ContinuationResultHandler(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onResult(TdApi.Object object) {
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // When a() returns false the result object is dropped and h is never called for it.
        if (continuation.isActive()) {
            continuation.resumeWith(object);
        }
    }
}
