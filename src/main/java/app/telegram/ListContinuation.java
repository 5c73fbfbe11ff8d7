/*
 * Suspended state for TelegramRepository.recentContacts, with a collection of ids and an Iterator
 * field named counter that the method keeps between suspensions.
 */
package app.telegram;

import java.util.Collection;
import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListContinuation extends ContinuationImpl {
    public Collection ids;
    public Iterator counter;
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public ListContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // recentContacts receives this continuation back, so a loop over ids can resume at the
        // iterator's saved position.
        return this.repository.recentContacts(null, this);
    }
}
