/*
 * Starts one of two jobs from stored Compose state. Kind 0 checks that the email value is not
 * blank and then hands SubmitPhoneCodeJob to j5.B_2.s. Kind 1 hands SendEmailJob over without any
 * check.
 */
package app.account;

import androidx.compose.runtime.MutableState;
import app.contacts.DwGraph;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmailSubmitAction implements Function0 {
    public final int kind;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final DwGraph repository;
    public final MutableState emailState;
    public final MutableState errorState;
    public final MutableState sentState;
    public final MutableState countryCodeState;

    /**
     * The two constructors store the same fields but take their arguments in a different order.
     * The parameter named emailMode lands in emailState, while the one named emailState lands in
     * errorState.
     */
    public EmailSubmitAction(kotlinx.coroutines.CoroutineScope coroutineScope, MutableState emailMode, MutableState emailState, DwGraph dwGraph, MutableState sentState, MutableState countryCodeState) {
        kind = 0;
        this.scope = coroutineScope;
        this.emailState = emailMode;
        this.errorState = emailState;
        this.repository = dwGraph;
        this.sentState = sentState;
        this.countryCodeState = countryCodeState;
    }

    public EmailSubmitAction(kotlinx.coroutines.CoroutineScope coroutineScope, DwGraph localGraph, MutableState emailMode, MutableState emailState, MutableState sentState, MutableState countryCodeState) {
        kind = 1;
        this.scope = coroutineScope;
        this.repository = localGraph;
        this.emailState = emailMode;
        this.errorState = emailState;
        this.sentState = sentState;
        this.countryCodeState = countryCodeState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // When the current value is blank, only the message is set and no job starts.
                if (kotlin.text.StringsKt.isBlank((String) emailState.getValue())) {
                    errorState.setValue("Enter an email address.");
                } else {
                    // The job arguments come in a different order from SendEmailJob below. Here
                    // sentState is second and emailState fourth; there emailState is second and
                    // sentState fourth.
                    j5.B_2.s(scope, null, new SubmitPhoneCodeJob(repository, sentState, errorState, emailState, countryCodeState, null), 3);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Kind 1, and any kind other than 0, skips the blank check.
                j5.B_2.s(scope, null, new SendEmailJob(repository, emailState, errorState, sentState, countryCodeState, null), 3);
                return Unit.INSTANCE;
            }
        }
    }
}
