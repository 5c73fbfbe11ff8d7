/*
 * One-shot coroutine body that opens the stored URI string through the Context's ContentResolver
 * and decodes the stream into a Bitmap. invoke builds a copy through g and runs l with Unit
 * directly, so it returns either the Bitmap or null. Every failure path collapses to null rather
 * than propagating.
 */
package app.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import app.chat.ui.CloseableHelper;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadBitmapFromUriCoroutine extends R4.i implements Function2 {

    public final Context context;
    public final String uriString;
    public Object scopeValue;

    public LoadBitmapFromUriCoroutine(Continuation completion, Context context, String uriString) {
        super(2, completion);
        this.context = context;
        this.uriString = uriString;
    }

    @Override
    public final Continuation g(Continuation completion, Object scopeVal) {
        LoadBitmapFromUriCoroutine coroutine =
                new LoadBitmapFromUriCoroutine(completion, context, uriString);
        coroutine.scopeValue = scopeVal;
        return coroutine;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        CoroutineScope scope = (CoroutineScope) arg1;
        return ((LoadBitmapFromUriCoroutine) g((Continuation) arg2, scope)).l(Unit.INSTANCE);
    }

    @Override
    public final Object l(Object result) {
        // A failed resume is rethrown before the URI is opened.
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) scopeValue;
        Object outcome;
        Context ctx = context;
        String uriStr = uriString;
        try {
            InputStream stream = ctx.getContentResolver()
                    .openInputStream(Uri.parse(uriStr));
            // openInputStream can return null; that is taken as no image and yields null without
            // decoding.
            if (stream != null) {
                // On a decode failure the stream is closed with that failure kept as the primary error.
                try {
                    // decodeStream itself returns null for data it cannot decode, so null also
                    // covers undecodable content.
                    outcome = BitmapFactory.decodeStream(stream);
                } catch (Throwable t) {
                    CloseableHelper.closeSuppressed(stream, t);
                    throw t;
                }
                // An exception from close also lands in the outer catch, so a bitmap that was
                // already decoded is replaced by null.
                stream.close();
            } else {
                outcome = null;
            }
        } catch (Throwable t) {
            outcome = ResultKt.createFailure(t);
        }
        return (!(outcome instanceof Result.Failure)) ? outcome : null;
    }
}
