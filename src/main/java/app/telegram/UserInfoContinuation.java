/*
 * Suspended state for the static SecretChatManager.createSecretChat. It has slots for a long, two
 * TdApi.Object values and a TdApi.User, and unlike its siblings it stores the resume value in
 * signature rather than result.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.drinkless.tdlib.TdApi;

public final class UserInfoContinuation extends ContinuationImpl {
    public long companions;
    public TdApi.Object chatInfo;
    public TdApi.Object secretInfo;
    public TdApi.User type;
    public Object signature;
    public int label;
    public final SecretChatManager manager;

    public UserInfoContinuation(SecretChatManager secretChatManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = secretChatManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.signature = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // The manager saved at construction is passed back first, so createSecretChat resumes on
        // that instance.
        return SecretChatManager.createSecretChat(this.manager, 0L, this);
    }
}
