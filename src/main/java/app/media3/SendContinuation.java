package app.media3;

/**
 * Continuation object for ConnectionBuilder.send. It keeps the PeerSession across a suspension. On
 * resume it stores the result, sets the top bit of label and re-enters send with nulls and itself.
 */
public final class SendContinuation extends R4.c_2 {
    public final ConnectionBuilder builder;
    public Object result;
    public PeerSession session;
    public int label;

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.builder.send(null, null, null, null, null, this);
    }

    public SendContinuation(ConnectionBuilder connectionBuilder, R4.c_2 continuation) {
        super(continuation);
        this.builder = connectionBuilder;
    }
}
