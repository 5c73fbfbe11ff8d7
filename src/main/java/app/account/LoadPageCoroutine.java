/*
 * Suspend lambda that receives a ChatMessage2 and forwards it to GroupCallScreenKt.selectSession,
 * together with the captured view model, chat id, scope and three states. invoke copies the lambda
 * for the new continuation, and g stores the message in pageState on that copy. invoke then runs
 * the copy's body directly. Both invoke and the body return false whatever selectSession did.
 */
package app.account;

import kotlin.coroutines.Continuation;
import R4.SuspendLambda;
import kotlin.jvm.functions.Function2;
import L4.ResultKt;
import kotlin.Unit;
import app.chat.ui2.GroupCallScreenKt;
import app.contacts.DwGraph;
import chat.model.ChatMessage2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;

// Coroutine lambda that selects a session for the received message.
public final class LoadPageCoroutine extends SuspendLambda implements Function2 {
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    public final String chatId;
    public final DwGraph viewModel;
    public final CoroutineScope scope;
    /**
     * Holds the ChatMessage2 passed to invoke, written by g on the copy; on the instance built by
     * the constructor it is still null.
     */
    public Object pageState;

    public LoadPageCoroutine(DwGraph viewModel, String chatId, CoroutineScope scope, MutableState stateA, MutableState stateB, MutableState stateC, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.chatId = chatId;
        this.scope = scope;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Continuation g(Continuation continuation, Object o) {
        MutableState second = this.stateB;
        MutableState third = this.stateC;
        // The copy carries every captured value, and only pageState comes from the argument.
        LoadPageCoroutine coroutine = new LoadPageCoroutine(this.viewModel, this.chatId, this.scope, this.stateA, second, third, continuation);
        coroutine.pageState = o;
        return coroutine;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        ChatMessage2 message = (ChatMessage2) o;
        Continuation continuation = (Continuation) o1;
        LoadPageCoroutine coroutine = (LoadPageCoroutine) this.g(continuation, message);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        // Returns false rather than the result of the body.
        return false;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // A failed resume result is rethrown before the session is selected.
        ResultKt.throwOnFailure(o);
        ChatMessage2 message = (ChatMessage2) this.pageState;
        GroupCallScreenKt.selectSession(this.viewModel, this.chatId, this.scope, this.stateA, this.stateB, this.stateC, message);
        return false;
    }
}
