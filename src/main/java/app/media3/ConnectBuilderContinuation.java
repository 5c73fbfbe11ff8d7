/*
 * Continuation object for ConnectionBuilder.buildConnection. The four Object fields keep its
 * values across a suspension. On resume it stores the result, sets the top bit of label and
 * re-enters buildConnection with null and itself.
 */
package app.media3;

public final class ConnectBuilderContinuation extends R4.c_2 {
    public Object first;
    public Object fourth;
    public Object result;
    public Object second;
    public Object third;
    public int label;

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        ConnectionBuilder connectionBuilder = ConnectionBuilder.INSTANCE;
        return ConnectionBuilder.buildConnection(null, this);
    }

    public ConnectBuilderContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }
}
