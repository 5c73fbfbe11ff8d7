/*
 * Suspended state for TelegramRepository.getRoomPhotoPath, with a Serializable token slot and a
 * value slot kept between suspensions.
 */
package app.telegram;

import java.io.Serializable;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceContinuation extends ContinuationImpl {
    public Serializable token;
    public Object value;
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public ServiceContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // getRoomPhotoPath gets this object back and reads label and result to continue.
        return this.repository.getRoomPhotoPath(null, this);
    }
}
