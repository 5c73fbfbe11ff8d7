/*
 * Suspended state for TelegramRepository.recentUsers, with a collection of ids and an Iterator
 * field named counter kept between suspensions.
 */
package app.telegram;

import java.util.Collection;
import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamContinuation extends ContinuationImpl {
    public Collection ids;
    public Iterator counter;
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public StreamContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // recentUsers receives this continuation back, so a loop over ids can continue from the
        // iterator's position.
        return this.repository.recentUsers(null, this);
    }
}
