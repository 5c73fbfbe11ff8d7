/*
 * Runs a one-shot coroutine body that reads the device contacts with a stored Context and returns
 * the list, or an empty list when the read throws. invoke makes a fresh instance through g, which
 * carries the Context over and records the scope argument. It then runs l on that instance with
 * Unit and hands back whatever l returns, since l never suspends.
 */
package app.ui;

import android.content.Context;

import app.chat.ui.ContactsReader;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Reads contacts through ContactsReader.readContacts; a thrown error yields an empty list instead of
 * propagating.
 */
public final class CheckServicesCoroutine extends R4.i implements Function2 {

    public final Context context;
    public Object scopeValue;

    public CheckServicesCoroutine(Context context, Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Continuation g(Continuation completion, Object scopeVal) {
        CheckServicesCoroutine coroutine = new CheckServicesCoroutine(context, completion);
        coroutine.scopeValue = scopeVal;
        return coroutine;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        CoroutineScope scope = (CoroutineScope) arg1;
        return ((CheckServicesCoroutine) g((Continuation) arg2, scope)).l(Unit.INSTANCE);
    }

    @Override
    public final Object l(Object result) {
        // If the coroutine was resumed with a failure, it is rethrown here before any read starts.
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) scopeValue;
        Context ctx = context;
        Object contacts;
        try {
            // The body calls app.chat.ui.ContactsReaderKt.readDeviceContacts synchronously inside
            // l with no suspension point, so it runs on whatever thread the caller's dispatcher
            // provides.
            contacts = app.chat.ui.ContactsReaderKt.readDeviceContacts(ctx);
        } catch (Throwable t) {
            contacts = ResultKt.createFailure(t);
        }
        // Any throwable from the read has been turned into a Result.Failure, and that is swapped
        // for an empty list.
        return (!(contacts instanceof Result.Failure))
                ? contacts
                : kotlin.collections.CollectionsKt.emptyList();
    }
}
