/*
 * Holds the twelve values for a ChatScreen call, and when invoked with a Composer it renders
 * ChatScreen with them and returns Unit. The second invoke argument is ignored. The change flags
 * passed on come from v0.d_2.d0 with a fixed argument, not from the caller.
 */
package app.account;

import chat.model.ChatMessage2;
import app.media3.MediaDownloader;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeContentFunction implements Function2 {
    public final MediaDownloader sendAction;
    public final String recipient;
    public final String subject;
    public final ChatMessage2 body;
    public final Function0 onSent;
    public final boolean enabled;
    public final Function1 onChange;
    public final Function1 onSuccess;
    public final Function1 onFailure;
    public final Function1 onClick;
    public final Function1 onDismiss;
    public final boolean showHint;

    /**
     * Parameter and field names do not line up one to one. saveClick is stored as onSuccess,
     * dismissAction as onFailure, the onDismiss argument as onClick, and reviewSink as onDismiss;
     * the final int is not stored.
     */
    public ComposeContentFunction(MediaDownloader mediaDownloader, String str, String str2, ChatMessage2 chatMessage, Function0 function0, boolean z, Function1 changeSink, Function1 saveClick, Function1 dismissAction, Function1 onDismiss, Function1 reviewSink, boolean z2, int i) {
        this.sendAction = mediaDownloader;
        this.recipient = str;
        this.subject = str2;
        this.body = chatMessage;
        this.onSent = function0;
        this.enabled = z;
        this.onChange = changeSink;
        this.onSuccess = saveClick;
        this.onFailure = dismissAction;
        this.onClick = onDismiss;
        this.onDismiss = reviewSink;
        this.showHint = z2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = v0.d_2.d0(805306377);
        // Fields are passed in declaration order, so reordering either the fields or these
        // arguments changes which callback ChatScreen receives in each position.
        ChatScreenKt.ChatScreen(sendAction, recipient, subject, body, onSent, enabled, onChange, onSuccess, onFailure, onClick, onDismiss, showHint, composer, changed);
        return Unit.INSTANCE;
    }
}
