/*
 * Continuation object for MediaApi.uploadMedia. It keeps attempt, limit, request and retries
 * across a suspension. On resume it stores the result, sets the top bit of label and re-enters
 * uploadMedia with null arguments and itself.
 */
package app.media3;

public final class CloseContinuation extends R4.c_2 {
    public final MediaApi api;
    public int attempt;
    public int limit;
    public MediaHttpRequest request;
    public Object result;
    public int retries;
    public int label;

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.uploadMedia(null, null, null, null, null, this);
    }

    public CloseContinuation(MediaApi mediaApi, R4.c_2 continuation) {
        super(continuation);
        this.api = mediaApi;
    }
}
