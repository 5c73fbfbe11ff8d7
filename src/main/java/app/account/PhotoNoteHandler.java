/*
 * Handles the result of taking a photo note. When the result is true and photo-note.jpg in the
 * stored directory exists and is non-empty, it sets the busy state and starts ImageUploadJob
 * through j5.B_2.s; otherwise it deletes that file.
 */
package app.account;

import androidx.compose.runtime.MutableState;
import app.media3.MediaDownloader;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;

public final class PhotoNoteHandler implements Function1 {
    public final File file;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final MutableState hasPermission;
    public final Function1 onSaved;
    public final MediaDownloader photoSink;
    public final String recipient;
    public final String caption;
    public final Function1 onDone;

    /**
     * Stores the MediaDownloader given as composeState in photoSink, accountKey as recipient and
     * nextCursor as caption.
     */
    public PhotoNoteHandler(File file2, kotlinx.coroutines.CoroutineScope coroutineScope, MutableState pendingSink, Function1 callback, MediaDownloader composeState, String accountKey, String nextCursor, Function1 dismissAction) {
        this.file = file2;
        this.scope = coroutineScope;
        this.hasPermission = pendingSink;
        this.onSaved = callback;
        this.photoSink = composeState;
        this.recipient = accountKey;
        this.caption = nextCursor;
        this.onDone = dismissAction;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean taken = ((Boolean) obj).booleanValue();
        File out = new File(file, "photo-note.jpg");
        // A false result deletes the file even when a complete photo is present.
        if (taken && out.exists() && out.length() != 0L) {
            MutableState busy = hasPermission;
            // The busy state is set before the job is handed off and is passed into the job
            // together with the file.
            BusyFlagKt.setBusy(busy, true);
            j5.B_2.s(scope, null, new ImageUploadJob(out, onSaved, photoSink, recipient, caption, onDone, busy), 3);
        } else {
            out.delete();
        }
        return Unit.INSTANCE;
    }
}
