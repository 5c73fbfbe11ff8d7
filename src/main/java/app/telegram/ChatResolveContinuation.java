/*
 * Suspended state for the static TelegramSearch.resolveChat. It has slots for a TdApi.Chat, a
 * boxed chat id that can be null, a ChatKind, and a second TelegramSearch field separate from
 * owner.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.drinkless.tdlib.TdApi;

public final class ChatResolveContinuation extends ContinuationImpl {
    public TdApi.Chat chat;
    public Long chatNumericId;
    public ChatKind chatKind;
    public TelegramSearch chatMetadata;
    public Object result;
    public int label;
    public final TelegramSearch owner;

    public ChatResolveContinuation(TelegramSearch telegramSearch, ContinuationImpl continuation) {
        super(continuation);
        this.owner = telegramSearch;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // owner is passed back as the first argument, so resolveChat resumes on the instance it
        // started with.
        return TelegramSearch.resolveChat(this.owner, 0L, this);
    }
}
