// Stand-in for R4.SuspendLambda (readable minified name of kotlin.coroutines.jvm.internal.SuspendLambda):
// the lowered subclasses name create g (completion first).
package R4;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    public SuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Continuation g(Continuation completion, Object value);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return g(completion, value);
    }
}
