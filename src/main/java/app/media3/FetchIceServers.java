/*
 * Coroutine body that fetches ICE server settings for a TransferSession over HTTP and stores the
 * list in the session's status field. It sends a GET to the session base plus /api/call/ice on
 * ConnectionBuilder.httpClient, adding a bearer token when one is available. A successful body is
 * parsed with MediaHelper.parseIceServers. The list is stored only if the session's generation
 * still equals the one captured when this body was created.
 */
package app.media3;

import java.util.List;

public final class FetchIceServers extends R4.i implements kotlin.jvm.functions.Function2 {
    public final long generation;
    public final TransferSession session;

    public FetchIceServers(TransferSession transferSession, long generation, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.session = transferSession;
        this.generation = generation;
    }

    @Override
    public final kotlin.coroutines.Continuation g(kotlin.coroutines.Continuation continuation, Object obj) {
        return new FetchIceServers(this.session, this.generation, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh copy is bound to the given continuation and its body runs once. The body's own
        // return value is discarded.
        FetchIceServers fetchIceServers = (FetchIceServers) g((kotlin.coroutines.Continuation) obj2, (kotlinx.coroutines.CoroutineScope) obj);
        kotlin.Unit unit = L4.A_2.a;
        fetchIceServers.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        L4.a_2.e(obj);
        ConnectionBuilder connectionBuilder = ConnectionBuilder.INSTANCE;
        TransferSession transferSession = this.session;
        String base = transferSession.base;
        kotlin.jvm.functions.Function0 tokenProvider = transferSession.token;
        // Default result is an empty list. It is kept when the request throws or the status is not
        // successful.
        List iceServers = kotlin.collections.CollectionsKt.emptyList();
        try {
            String token = (String) tokenProvider.invoke();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            // Trailing slashes are trimmed, so a base ending in '/' does not produce a double
            // slash before api.
            requestBuilder.url(kotlin.text.StringsKt.trimEnd(base, new char[]{'/'}) + "/api/call/ice");
            // no-store asks caches along the way not to keep this response.
            requestBuilder.header("cache-control", "no-store");
            // A null or empty token sends no authorization header at all.
            if (token != null && token.length() != 0) {
                requestBuilder.header("authorization", "Bearer ".concat(token));
            }
            requestBuilder.get();
            okhttp3.Request request = requestBuilder.build();
            // execute blocks the calling thread until the response arrives. A network failure
            // throws an IOException, which the outer catch absorbs.
            okhttp3.Response response = ConnectionBuilder.httpClient.newCall(request).execute();
            List parsed;
            // If reading or parsing the body throws, closeFinally closes the response with that
            // exception attached, and the error is rethrown.
            try {
                if (response.isSuccessful()) {
                    okhttp3.ResponseBody body = response.body();
                    parsed = MediaHelper.parseIceServers(body != null ? body.string() : null);
                } else {
                    parsed = iceServers;
                }
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(response, th);
                throw th;
            }
            // The response is closed on the normal path as well, so its connection is released.
            response.close();
            iceServers = parsed;
        } catch (Exception unused) {
        }
        TransferSession currentSession = this.session;
        // For example, if this body captured generation 3 and the session has since moved to 4,
        // the stale list is dropped and the newer attempt's value stays.
        if (currentSession.generation == this.generation) {
            currentSession.status = iceServers;
        }
        return L4.A_2.a;
    }
}
