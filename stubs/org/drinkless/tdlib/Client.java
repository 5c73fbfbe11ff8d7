// Stand-in for TDLib's org.drinkless.tdlib.Client (the real one drives the native tdjni library
// against the Telegram servers). Each client answers its queries on its own thread from the
// in-memory AccountStore: the authorization steps (parameters, phone number, a login code the
// store issues, the 2-step password, log out, close) and the signed-in user's users and chats;
// a download writes the stored file into the client's files directory.
package org.drinkless.tdlib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Client {
    public interface ResultHandler {
        void onResult(TdApi.Object object);
    }

    public interface ExceptionHandler {
        void onException(Throwable e);
    }

    private final ResultHandler updateHandler;
    private final ExceptionHandler updateExceptionHandler;
    private final ExceptionHandler defaultExceptionHandler;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tdlib-client");
        t.setDaemon(true);
        return t;
    });

    private TdApi.AuthorizationState state = new TdApi.AuthorizationStateWaitTdlibParameters();
    private String databaseDirectory;
    private String filesDirectory;
    private String pendingPhone;
    private AccountStore.Account account;
    /** Hands updates other users' requests cause (a call's state) to this client's thread. */
    private final java.util.function.Consumer<TdApi.Object> listener = u -> {
        try {
            thread.execute(() -> update(u));
        } catch (java.util.concurrent.RejectedExecutionException closed) {
        }
    };

    private Client(ResultHandler updateHandler, ExceptionHandler updateExceptionHandler,
            ExceptionHandler defaultExceptionHandler) {
        this.updateHandler = updateHandler;
        this.updateExceptionHandler = updateExceptionHandler;
        this.defaultExceptionHandler = defaultExceptionHandler;
    }

    /** Creates a client; its first update asks for the TDLib parameters. */
    public static Client create(ResultHandler updateHandler, ExceptionHandler updateExceptionHandler,
            ExceptionHandler defaultExceptionHandler) {
        Client client = new Client(updateHandler, updateExceptionHandler, defaultExceptionHandler);
        client.thread.execute(() -> client.update(new TdApi.UpdateAuthorizationState(client.state)));
        return client;
    }

    /** Answers [query] on the client's thread: the updates it causes first, then the result (a slow bot's tap answer later). */
    public void send(TdApi.Function query, ResultHandler resultHandler, ExceptionHandler exceptionHandler) {
        if (thread.isShutdown()) {
            deliver(new TdApi.Error(500, "Request aborted"), resultHandler, exceptionHandler);
            return;
        }
        Runnable task = () -> {
            TdApi.Object result;
            try {
                result = answer(query);
            } catch (RuntimeException e) {
                result = new TdApi.Error(400, e.getMessage());
            }
            long delay = AccountStore.answerDelay(query);
            TdApi.Object answer = result;
            if (delay > 0) java.util.concurrent.CompletableFuture.delayedExecutor(delay, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .execute(() -> deliver(answer, resultHandler, exceptionHandler));
            else deliver(result, resultHandler, exceptionHandler);
            if (state instanceof TdApi.AuthorizationStateClosed) thread.shutdown();
        };
        // A query of a kind the store holds (AccountStore.handleAfter) is handled later; aborted when the client closed meanwhile.
        long hold = AccountStore.handleDelay(query);
        if (hold <= 0) thread.execute(task);
        else java.util.concurrent.CompletableFuture.delayedExecutor(hold, java.util.concurrent.TimeUnit.MILLISECONDS).execute(() -> {
            try {
                thread.execute(task);
            } catch (java.util.concurrent.RejectedExecutionException closed) {
                deliver(new TdApi.Error(500, "Request aborted"), resultHandler, exceptionHandler);
            }
        });
    }

    private void deliver(TdApi.Object result, ResultHandler handler, ExceptionHandler exceptionHandler) {
        if (handler == null) return;
        try {
            handler.onResult(result);
        } catch (Throwable t) {
            ExceptionHandler h = exceptionHandler != null ? exceptionHandler : defaultExceptionHandler;
            if (h != null) h.onException(t);
        }
    }

    private void update(TdApi.Object update) {
        try {
            updateHandler.onResult(update);
        } catch (Throwable t) {
            if (updateExceptionHandler != null) updateExceptionHandler.onException(t);
        }
    }

    private void setState(TdApi.AuthorizationState next) {
        state = next;
        if (next instanceof TdApi.AuthorizationStateReady) update(new TdApi.UpdateUser(account.toUser()));
        if (next instanceof TdApi.AuthorizationStateReady) AccountStore.listen(account.id, listener);
        if (next instanceof TdApi.AuthorizationStateClosing) AccountStore.unlisten(listener);
        update(new TdApi.UpdateAuthorizationState(next));
    }

    private TdApi.Object answer(TdApi.Function query) {
        if (state instanceof TdApi.AuthorizationStateClosed) return new TdApi.Error(500, "Request aborted");
        if (query instanceof TdApi.SetTdlibParameters) {
            TdApi.SetTdlibParameters p = (TdApi.SetTdlibParameters) query;
            if (!(state instanceof TdApi.AuthorizationStateWaitTdlibParameters)) return unexpected();
            if (p.apiId <= 0 || p.apiHash == null || p.apiHash.isEmpty()) {
                return new TdApi.Error(400, "Valid api_id must be provided");
            }
            databaseDirectory = p.databaseDirectory;
            filesDirectory = p.filesDirectory;
            account = AccountStore.sessionOf(databaseDirectory);
            setState(account != null ? new TdApi.AuthorizationStateReady() : new TdApi.AuthorizationStateWaitPhoneNumber());
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.SetAuthenticationPhoneNumber) {
            if (!(state instanceof TdApi.AuthorizationStateWaitPhoneNumber || state instanceof TdApi.AuthorizationStateWaitCode)) {
                return unexpected();
            }
            String phone = ((TdApi.SetAuthenticationPhoneNumber) query).phoneNumber;
            // An unknown phone number is refused here with PHONE_NUMBER_INVALID, whereas TDLib
            // sends the number to the server and, for a number with no account, goes on to a
            // registration state that this stub never enters.
            if (AccountStore.find(phone) == null) return new TdApi.Error(400, "PHONE_NUMBER_INVALID");
            pendingPhone = phone;
            AccountStore.issueCode(phone);
            // The code's timeout is fixed at 120 seconds in this stub, and the code itself comes
            // from AccountStore; TDLib reports the timeout the server gives and the code arrives
            // by SMS or app.
            setState(new TdApi.AuthorizationStateWaitCode(new TdApi.AuthenticationCodeInfo(phone, 120)));
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.CheckAuthenticationCode) {
            if (!(state instanceof TdApi.AuthorizationStateWaitCode)) return unexpected();
            if (!AccountStore.takeCode(pendingPhone, ((TdApi.CheckAuthenticationCode) query).code)) {
                return new TdApi.Error(400, "PHONE_CODE_INVALID");
            }
            account = AccountStore.find(pendingPhone);
            if (account.password != null) {
                setState(new TdApi.AuthorizationStateWaitPassword(account.passwordHint, false));
            } else {
                signedIn();
            }
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.CheckAuthenticationPassword) {
            if (!(state instanceof TdApi.AuthorizationStateWaitPassword)) return unexpected();
            // The password is compared as plain text with the stored one, while TDLib proves it to
            // the server; a wrong one gets the same PASSWORD_HASH_INVALID error text in both.
            if (!account.password.equals(((TdApi.CheckAuthenticationPassword) query).password)) {
                return new TdApi.Error(400, "PASSWORD_HASH_INVALID");
            }
            signedIn();
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.LogOut) {
            if (state instanceof TdApi.AuthorizationStateWaitTdlibParameters) return unexpected();
            setState(new TdApi.AuthorizationStateLoggingOut());
            AccountStore.endSession(databaseDirectory);
            account = null;
            return close();
        }
        if (query instanceof TdApi.Close) return close();
        if (!(state instanceof TdApi.AuthorizationStateReady)) return new TdApi.Error(401, "Unauthorized");
        if (query instanceof TdApi.DownloadFile) return AccountStore.download(((TdApi.DownloadFile) query).fileId, filesDirectory);
        return AccountStore.answer(account, query);
    }

    private void signedIn() {
        AccountStore.startSession(databaseDirectory, account);
        setState(new TdApi.AuthorizationStateReady());
    }

    private TdApi.Object close() {
        setState(new TdApi.AuthorizationStateClosing());
        setState(new TdApi.AuthorizationStateClosed());
        return new TdApi.Ok();
    }

    private TdApi.Error unexpected() {
        return new TdApi.Error(400, "Unexpected authorization state");
    }
}
