// Stand-in for R4.SuspendLambda (readable minified name of kotlin.coroutines.jvm.internal.SuspendLambda):
// the lowered subclasses name create g (completion first). Like SuspendLambda it is a
// ContinuationImpl and a FunctionBase; the FunctionBase is raw so that lowered subclasses may
// implement the raw Function2.
package R4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendFunction;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SuspendLambda extends ContinuationImpl implements FunctionBase, SuspendFunction {
    private final int arity;

    public SuspendLambda(int arity, Continuation completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }

    public abstract Continuation g(Continuation completion, Object value);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return g(completion, value);
    }

    @Override
    public String toString() {
        return getCompletion() == null ? Reflection.renderLambdaToString(this) : super.toString();
    }
}
