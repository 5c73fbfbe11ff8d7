/*
 * Handles a Uri result, where a null Uri does nothing. When importing is allowed and the room is
 * direct, the Uri goes straight to an attachment send. Any other case sets the busy state and
 * sends through the MediaDownloader with the error callback. Kind 0 uses SendAttachmentFromUriKt
 * and SendFileKt, and every other kind uses SendAttachmentKt, each with the same arguments. Each
 * send is a suspend call inside a lambda handed to j5.B_2.s with the stored scope, null and 3.
 */
package app.account;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;
import app.media3.MediaDownloader;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UriImportHandler implements Function1 {
    public final int kind;
    public final RoomFilter repository;
    public final String accountName;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final MutableState canImport;
    public final Context context;
    public final String peerKey;
    public final Function1 onImported;
    public final MutableState importing;
    public final MediaDownloader sink;
    public final Function1 onError;

    public UriImportHandler(RoomFilter repository, String accountName, kotlinx.coroutines.CoroutineScope scope, MutableState canImport, Context context, String peerKey, Function1 onImported, MutableState importing, MediaDownloader sink, Function1 onError, int i) {
        this.kind = i;
        this.repository = repository;
        this.accountName = accountName;
        this.scope = scope;
        this.canImport = canImport;
        this.context = context;
        this.peerKey = peerKey;
        this.onImported = onImported;
        this.importing = importing;
        this.sink = sink;
        this.onError = onError;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                Uri uri = ((Uri) obj);
                // A null Uri returns Unit without touching any state.
                if (uri != null) {
                    boolean allowed = ((Boolean) canImport.getValue()).booleanValue();
                    if (allowed) {
                        // getClass() is called only for its NullPointerException when repository
                        // is null, while the room check goes through RoomFilter.Companion.
                        repository.getClass();
                        // The direct path is taken only when canImport is true and accountName is
                        // a direct room. It does not set importing and passes neither sink nor
                        // onError.
                        if (RoomFilter.Companion.isDirectRoom(accountName)) {
                            // The lambda ignores its first argument and passes the second on as
                            // the Continuation. Returning right after keeps the busy path below
                            // from also running.
                            j5.B_2.s(scope, null, (Function2) (s, c) -> SendAttachmentFromUriKt.sendAttachmentFromUri(context, peerKey, accountName, uri, onImported, (Continuation) c), 3);
                            return Unit.INSTANCE;
                        }
                    }
                    // Reached when canImport is false or the room is not direct. importing is set
                    // before the send and is handed to it.
                    BusyFlagKt.setBusy(importing, true);
                    j5.B_2.s(scope, null, (Function2) (s, c) -> SendFileKt.sendFile(context, sink, peerKey, accountName, uri, onImported, onError, importing, (Continuation) c), 3);
                }
                return Unit.INSTANCE;
            }
            // Makes the same decision as kind 0 and differs only in the SendAttachmentKt functions
            // it calls.
            default: {
                Uri uri = ((Uri) obj);
                if (uri != null) {
                    boolean allowed = ((Boolean) canImport.getValue()).booleanValue();
                    if (allowed) {
                        repository.getClass();
                        if (RoomFilter.Companion.isDirectRoom(accountName)) {
                            j5.B_2.s(scope, null, (Function2) (s, c) -> SendAttachmentKt.sendFromUri(context, peerKey, accountName, uri, onImported, (Continuation) c), 3);
                            return Unit.INSTANCE;
                        }
                    }
                    BusyFlagKt.setBusy(importing, true);
                    j5.B_2.s(scope, null, (Function2) (s, c) -> SendAttachmentKt.sendAttachment(context, sink, peerKey, accountName, uri, onImported, onError, importing, (Continuation) c), 3);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
