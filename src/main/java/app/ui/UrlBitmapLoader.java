/*
 * Coroutine body that downloads an image from a URL and decodes it into a Bitmap, completing with
 * the bitmap or with null. invoke builds a copy through g, bound to the given continuation, and
 * runs it at once. The download and the decode both happen inside that call, with no suspension
 * point. Any throwable is caught as a Result failure and turned into null.
 */
package app.ui;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import R4.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

public final class UrlBitmapLoader extends SuspendLambda implements Function2 {
    public Object scope;

    public final String url;

    public UrlBitmapLoader(
        String string,
        Continuation continuation
    ) {
        super(2, continuation);
        this.url = string;
    }

    @Override
    public final Continuation g(
        Continuation continuation,
        Object object
    ) {
        UrlBitmapLoader urlBitmapLoader = new UrlBitmapLoader(this.url, continuation);
        urlBitmapLoader.scope = object;
        return urlBitmapLoader;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((UrlBitmapLoader) this.g((Continuation) object2, object)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        String url = this.url;
        Object bitmap;
        try {
            // Opening the stream can throw for a malformed URL or a network error; the outer catch
            // handles both.
            InputStream stream = new URL(url).openStream();
            try {
                // decodeStream returns null when the data is not a decodable image, so a
                // successful download can still give null.
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Throwable throwable) {
                // closeFinally closes the stream and adds any close error to the original
                // throwable as suppressed; the original is then rethrown to the outer catch.
                CloseableKt.closeFinally(stream, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(stream, null);
        } catch (Throwable throwable) {
            bitmap = ResultKt.createFailure(throwable);
        }
        // Any failure while opening or decoding yields null.
        return !(bitmap instanceof Result.Failure) ? bitmap : null;
    }
}
