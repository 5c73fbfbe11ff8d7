/*
 * Turns a content Uri into a compressed photo or an error message held in two Compose states.
 * invoke copies the lambda with the given scope and runs the body directly. The body folds every
 * read outcome into three cases: no bytes, bytes that cannot be brought under the limit, or
 * compressed bytes.
 */
package app.account;

import android.content.Context;
import android.net.Uri;
import kotlin.coroutines.Continuation;
import R4.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Result.Failure;
import L4.ResultKt;
import kotlin.Unit;
import app.chat.ui.CloseableHelper;
import app.chat.ui.StreamReader;
import app.media3.MediaHelper;
import kotlin.text.Regex;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;

import java.io.InputStream;

// Reads the picked photo, shrinks it under 512 KB and stores it or an error message.
public final class LoadPhotoCoroutine extends SuspendLambda implements Function2 {
    public final Context context;
    public final Uri uri;
    /**
     * Receives a user-facing message on either failure path and null after a stored photo.
     */
    public final MutableState errorState;
    /**
     * Written only on success, so a photo stored earlier stays in place when a later load fails.
     */
    public final MutableState photoState;
    public Object scope;

    public LoadPhotoCoroutine(Context context, Uri uri, MutableState errorState, MutableState photoState, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
        this.errorState = errorState;
        this.photoState = photoState;
    }

    @Override
    public final Continuation g(Continuation continuation, Object o) {
        MutableState error = this.errorState;
        MutableState photo = this.photoState;
        LoadPhotoCoroutine coroutine = new LoadPhotoCoroutine(this.context, this.uri, error, photo, continuation);
        coroutine.scope = o;
        return coroutine;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        CoroutineScope coroutineScope = (CoroutineScope) o;
        Continuation continuation = (Continuation) o1;
        LoadPhotoCoroutine coroutine = (LoadPhotoCoroutine) this.g(continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context ctx = this.context;
        Uri location = this.uri;
        Object result;
        // Any failure while opening, reading or closing becomes a failure result.
        try {
            // A resolver that returns no stream leaves result null, which is later reported the
            // same way as a read failure.
            InputStream stream = ctx.getContentResolver().openInputStream(location);
            if (stream == null) {
                result = null;
            } else {
                // On a read error the stream is closed with that error attached, then the error is
                // rethrown so the outer catch turns it into a failure result.
                try {
                    result = StreamReader.readAll(stream);
                } catch (Throwable readError) {
                    CloseableHelper.closeSuppressed(stream, readError);
                    throw readError;
                }
                // close runs only after a successful read; an exception thrown by close also lands
                // in the outer catch and discards the bytes already read.
                stream.close();
            }
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }
        byte[] raw;
        // A failure result and a missing stream both end up as raw == null.
        if (result instanceof Failure) {
            raw = null;
        } else {
            raw = (byte[]) result;
        }
        byte[] compressed = null;
        if (raw != null) {
            // 0x80000 is 524288 bytes, or 512 × 1024, the limit named in the error text below; a
            // null return from compressToLimit leads to that error.
            compressed = MediaHelper.compressToLimit(0x80000L, raw);
        }
        MutableState error = this.errorState;
        if (raw == null) {
            Regex pattern = ChatRoomScreen.ROOM_PATH_PATTERN;
            error.setValue("Could not read that photo.");
        } else {
            if (compressed == null) {
                Regex pattern = ChatRoomScreen.ROOM_PATH_PATTERN;
                error.setValue("Photo must be under 512 KB.");
            } else {
                Regex pattern = ChatRoomScreen.ROOM_PATH_PATTERN;
                // This is the only path that writes photoState; the error is then set to null so
                // an earlier message disappears.
                this.photoState.setValue(compressed);
                error.setValue(null);
            }
        }
        return Unit.INSTANCE;
    }
}
