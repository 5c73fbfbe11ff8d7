package h0;

/**
 * Continuation object for c_2.a. On resume it stores the result in S, sets the top bit of U and
 * calls a again with null and itself.
 */
public final class b_2 extends R4.c_2 {
    public N0.d_2 O;
    public Object[] P;
    public int Q;
    public int R;
    public Object S;
    public int U;
    public final c_2 T;

    public b_2(c_2 owner, R4.c_2 completion) {
        super(completion);
        T = owner;
    }

    @Override
    public final Object l(Object result) {
        S = result;
        U |= 0x80000000;
        return T.a(null, this);
    }
}
