package app.media3;

/**
 * Coroutine body that runs MediaApi.upload once for a fixed MediaHttpRequest. g makes a copy bound
 * to a new continuation and keeps the scope argument, and invoke builds that copy and runs it
 * immediately. A throwable from upload is passed to L4.a_2.b. If the resulting value is a
 * kotlin.Result.Failure, null is returned; any other value is returned as is.
 */
public final class RetryStep extends R4.i implements kotlin.jvm.functions.Function2 {
    public final MediaApi api;
    public Object scope;
    public final MediaHttpRequest request;

    public RetryStep(MediaApi mediaApi, MediaHttpRequest mediaHttpRequest, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.api = mediaApi;
        this.request = mediaHttpRequest;
    }

    @Override
    public final kotlin.coroutines.Continuation g(kotlin.coroutines.Continuation continuation, Object obj) {
        RetryStep retryStep = new RetryStep(this.api, this.request, continuation);
        retryStep.scope = obj;
        return retryStep;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RetryStep) g((kotlin.coroutines.Continuation) obj2, (kotlinx.coroutines.CoroutineScope) obj)).l(L4.A_2.a);
    }

    @Override
    public final Object l(Object obj) {
        L4.a_2.e(obj);
        Object outcome;
        try {
            outcome = MediaApi.upload(this.api, this.request);
        } catch (Throwable th) {
            outcome = L4.a_2.b(th);
        }
        if (outcome instanceof kotlin.Result.Failure) {
            return null;
        }
        return outcome;
    }
}
