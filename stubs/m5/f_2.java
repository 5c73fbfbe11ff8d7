// Stand-in for m5.f_2, the minified kotlinx.coroutines.flow.FlowCollector: the lowered
// implementations name emit f; emit hands on to it.
package m5;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

@SuppressWarnings({"rawtypes", "unchecked"})
public interface f_2 extends FlowCollector {
    Object f(Object value, Continuation continuation);

    @Override
    default Object emit(Object value, Continuation continuation) {
        return f(value, continuation);
    }
}
