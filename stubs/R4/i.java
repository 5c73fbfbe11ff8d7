// Stand-in for R4.i, the minified kotlin.coroutines.jvm.internal.SuspendLambda: R4.SuspendLambda
// (create named g, completion first) with invokeSuspend named l.
package R4;

import kotlin.coroutines.Continuation;

@SuppressWarnings("rawtypes")
public abstract class i extends SuspendLambda {
    public i(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Object l(Object result);

    @Override
    protected Object invokeSuspend(Object result) {
        return l(result);
    }
}
