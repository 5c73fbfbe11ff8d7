/*
 * Handles a Boolean result in one of three ways, chosen by the constructor used. Kind 0 is a
 * Contacts permission result that may start a contact import. Kind 1 either starts the import or
 * launches the permission request. Kind 2 is a video-note capture result that may start an upload.
 * The same eleven fields serve all kinds, but what each holds depends on the kind, and invoke
 * casts each back to the type its kind stored. Jobs are handed to j5.B_2.s with the stored scope,
 * null and 3.
 */
package app.account;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;
import androidx.core.content.FileProvider;

import app.contacts.DwGraph;
import app.media3.MediaDownloader;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;

public final class ContactsVideoHandler implements Function1 {
    /**
     * Each constructor sets this to 0, 1 or 2, and invoke treats any value other than 0 and 1 as
     * the video case.
     */
    public final int kind;
    public final Context context;
    public final MutableState hasPermission;
    /**
     * The Object-typed fields take whatever each constructor stores. For kind 2, for instance,
     * importFlag is the directory File, authority the provider String, contactsState the scope and
     * coroutineScope the MediaDownloader.
     */
    public final Object importFlag;
    public final Object coroutineScope;
    public final Object displayName;
    public final Object callback;
    public final Object authority;
    public final Object resultState;
    public final Object contactsState;
    public final Object errorState;

    /**
     * Kind 0 handles a Contacts permission result. contactsState holds the state that receives the
     * refusal message.
     */
    public ContactsVideoHandler(
         Context context,
         MutableState hasPermission,
         MutableState importFlag,
         kotlinx.coroutines.CoroutineScope coroutineScope,
         DwGraph dwGraph,
         Function0 callback,
         MutableState importInProgress,
         androidx.compose.runtime.MutableState importErrorMessage,
         MutableState contactsPermissionMessage,
         MutableState contactsUsername
    ) {
        // For this kind errorState holds contactsUsername, which invoke does not read in case 0.
        this.kind = 0;
        this.context = context;
        this.hasPermission = hasPermission;
        this.importFlag = importFlag;
        this.coroutineScope = coroutineScope;
        this.displayName = dwGraph;
        this.callback = callback;
        this.authority = importInProgress;
        this.resultState = importErrorMessage;
        this.contactsState = contactsPermissionMessage;
        this.errorState = contactsUsername;
    }

    /**
     * Uses the same slots as kind 0, except that errorState holds the launcher used to request the
     * permission and nothing is stored for a username.
     */
    public ContactsVideoHandler(
         androidx.activity.result.ActivityResultLauncher launcherHandle,
         MutableState hasPermission,
         MutableState importFlag,
         kotlinx.coroutines.CoroutineScope coroutineScope,
         Context context,
         DwGraph dwGraph,
         Function0 callback,
         MutableState importInProgress,
         androidx.compose.runtime.MutableState importErrorMessage,
         MutableState contactsPermissionMessage
    ) {
        this.kind = 1;
        this.errorState = launcherHandle;
        this.hasPermission = hasPermission;
        this.importFlag = importFlag;
        this.coroutineScope = coroutineScope;
        this.context = context;
        this.displayName = dwGraph;
        this.callback = callback;
        this.authority = importInProgress;
        this.resultState = importErrorMessage;
        this.contactsState = contactsPermissionMessage;
    }

    public ContactsVideoHandler(
         File file,
         Context context,
         String fileProviderAuthority,
         kotlinx.coroutines.CoroutineScope coroutineScope,
         MutableState pendingFile,
         Function1 onFailure,
         MediaDownloader repository,
         String accountKey,
         String name,
         Function1 onSent
    ) {
        // For kind 2, hasPermission is the busy state handed to the upload job. displayName and
        // callback hold the account key and name strings, errorState the failure callback and
        // resultState the sent callback.
        this.kind = 2;
        this.importFlag = file;
        this.context = context;
        this.authority = fileProviderAuthority;
        this.contactsState = coroutineScope;
        this.hasPermission = pendingFile;
        this.errorState = onFailure;
        this.coroutineScope = repository;
        this.displayName = accountKey;
        this.callback = name;
        this.resultState = onSent;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Boolean argument fails this cast with ClassCastException before any state changes.
        boolean result = ((Boolean) obj).booleanValue();
        switch (this.kind) {
            case 0: {
                // Access counts as granted when the result is true or when checkSelfPermission
                // returns 0, the PERMISSION_GRANTED value. So a false result after an earlier
                // grant still imports.
                Boolean allowed = Boolean.valueOf(
                    result || androidx.core.content.ContextCompat.checkSelfPermission(this.context, "android.permission.READ_CONTACTS") == 0);
                this.hasPermission.setValue(allowed);
                // The state is read back after being set, so the branch follows the value just
                // written.
                if (((Boolean) this.hasPermission.getValue()).booleanValue()) {
                    ((MutableState) this.importFlag).setValue(Boolean.TRUE);
                    j5.B_2.s((kotlinx.coroutines.CoroutineScope) this.coroutineScope, null, new ImportContactsJob(this.context, (DwGraph) this.displayName, (Function0) this.callback, (MutableState) this.authority, (androidx.compose.runtime.MutableState) this.resultState, (MutableState) this.contactsState, null), 3);
                } else {
                    ((MutableState) this.contactsState).setValue("ExampleChat needs Contacts access to import them.");
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // There are three outcomes. False clears hasPermission. True with importFlag true
                // sets hasPermission and starts the import. True with importFlag false launches
                // the READ_CONTACTS request through the stored launcher.
                if (!result) {
                    this.hasPermission.setValue(Boolean.FALSE);
                } else if (((Boolean) ((MutableState) this.importFlag).getValue()).booleanValue()) {
                    this.hasPermission.setValue(Boolean.TRUE);
                    j5.B_2.s((kotlinx.coroutines.CoroutineScope) this.coroutineScope, null, new ImportContactsJob(this.context, (DwGraph) this.displayName, (Function0) this.callback, (MutableState) this.authority, (androidx.compose.runtime.MutableState) this.resultState, (MutableState) this.contactsState, null), 3);
                } else {
                    // Permission not granted yet: ask for it
                    ((androidx.activity.result.ActivityResultLauncher) this.errorState).launch("android.permission.READ_CONTACTS");
                }
                return Unit.INSTANCE;
            }
            default: {
                // The capture is looked up as video-note.mp4 inside the directory stored in
                // importFlag.
                File f = new File((File) this.importFlag, "video-note.mp4");
                // Uploads only when the result is true and the file exists and is non-empty. For
                // example, a true result with a zero-length file takes the delete branch.
                if (result && f.exists() && f.length() != 0L) {
                    Uri uri = FileProvider.getUriForFile(this.context, (String) this.authority, f);
                    MutableState mutableState = this.hasPermission;
                    // The busy flag is set before the job is handed off, and the same state object
                    // goes into the job along with the file.
                    ChatScreenKt.setBusy(mutableState, true);
                    j5.B_2.s((kotlinx.coroutines.CoroutineScope) this.contactsState, null, new VideoUploadJob(this.context, uri, (Function1) this.errorState, (MediaDownloader) this.coroutineScope, (String) this.displayName, (String) this.callback, (Function1) this.resultState, f, mutableState, null), 3);
                } else {
                    // File.delete returns false when no file is there, and that result is ignored.
                    f.delete();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
