/*
 * A coroutine block that copies an image file from a path into the shared Pictures collection
 * through MediaStore. It returns the new content Uri, or null. It inserts a pending row, streams
 * the file into it, and then either publishes the row by resetting the pending flag or deletes it.
 * invoke creates a fresh instance via g and runs l on it.
 */
package app.chat2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import app.chat.ui.CloseableHelper;

public final class GalleryImageSaver extends R4.i implements kotlin.jvm.functions.Function2 {
    public final Context $context;
    public final String $sourcePath;

    public GalleryImageSaver(kotlin.coroutines.Continuation continuation, Context context, String sourcePath) {
        super(2, continuation);
        this.$context = context;
        this.$sourcePath = sourcePath;
    }

    @Override
    public final kotlin.coroutines.Continuation g(kotlin.coroutines.Continuation continuation, Object object) {
        return new GalleryImageSaver(continuation, $context, $sourcePath);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((GalleryImageSaver) g((kotlin.coroutines.Continuation) continuation, (kotlinx.coroutines.CoroutineScope) coroutineScope)).l(L4.A_2.a);
    }

    @Override
    public final Object l(Object object) {
        L4.a_2.e(object);
        Context context = this.$context;
        String str = this.$sourcePath;
        // The relative_path and is_pending columns used below exist only from API 29 onward, so
        // older devices get null without touching MediaStore.
        if (Build.VERSION.SDK_INT < 29) {
            return null;
        }

        Uri uri = null;
        try {
            var contentResolver = context.getContentResolver();
            var contentValues = new ContentValues();

            // The display name includes the current time in milliseconds, so saves made in
            // different milliseconds get distinct names.
            contentValues.put("_display_name", "SuperTalk-" + System.currentTimeMillis() + ".jpg");
            contentValues.put("mime_type", "image/jpeg");
            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + "/SuperTalk");
            // A pending row stays hidden from other apps until the flag is reset to 0 after a
            // successful copy.
            contentValues.put("is_pending", 1);
            Uri insertedUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // insert can return null. In that case no row exists, so there is nothing to clean up.
            if (insertedUri == null) {
                return null;
            }
            // Success is true only when the output stream opened and the copy finished; any throwable becomes a failure result
            Object copyResult;
            try {
                OutputStream outputStream = contentResolver.openOutputStream(insertedUri);
                Long copiedBytes = null;
                // A null output stream skips the copy and leaves copiedBytes null, so the result
                // is false.
                if (outputStream != null) {
                    long copied;
                    try {
                        FileInputStream inputStream = new FileInputStream(new File(str));
                        try {
                            // This copies with an 8192-byte buffer. For a 5000-byte file, copied
                            // is 5000, copiedBytes becomes non-null and the result is true.
                            copied = kotlin.io.ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
                        } catch (Throwable copyFailure) {
                            // The input stream is closed while the copy error stays the primary
                            // one. The error is then rethrown so the outer handler also closes the
                            // output stream.
                            CloseableHelper.closeSuppressed(inputStream, copyFailure);
                            throw copyFailure;
                        }
                        inputStream.close();
                    } catch (Throwable inputFailure) {
                        // This also catches a failure to open or close the input file, so the
                        // output stream is closed on every failing path.
                        CloseableHelper.closeSuppressed(outputStream, inputFailure);
                        throw inputFailure;
                    }
                    copiedBytes = copied;
                    outputStream.close();
                }
                copyResult = copiedBytes != null;
            } catch (Throwable copyFailure) {
                copyResult = L4.a_2.b(copyFailure);
            }
            // A kotlin.Result.Failure counts as false. Otherwise the Boolean computed from the
            // copy decides which branch runs.
            if ((Boolean) (copyResult instanceof kotlin.Result.Failure ? Boolean.FALSE : copyResult)) {
                contentValues.clear();
                // Resetting is_pending publishes the file. uri is set only after update returns,
                // so if the update throws, the method still ends with null.
                contentValues.put("is_pending", 0);
                contentResolver.update(insertedUri, contentValues, null, null);
                uri = insertedUri;
            } else {
                try {
                    // This removes the half-written row. An error while deleting is passed to
                    // L4.a_2.b and then dropped, so null is still returned.
                    contentResolver.delete(insertedUri, null, null);
                } catch (Throwable deleteFailure) {
                    L4.a_2.b(deleteFailure);
                }
            }
            return uri;
        } catch (Exception e) {
            return uri;
        }
    }
}
