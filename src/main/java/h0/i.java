/*
 * Node that implements a_2 and two other interfaces. R launches a block through j5.B_2.g, built
 * from this node, the coordinates, the bounds provider and an A5.e_2 helper. It returns L4.A_2.a
 * unless that launch suspends. E0 converts the provider's bounds using the offset between this
 * node's coordinates and a child's. It returns null unless X_3 and Z are both set, the child's X_3
 * is set and the provider returns non-null bounds.
 */
package h0;

import H0.p_2;

import L4.A_2;

import Z.k_2;

import f1.b0_2;
import f1.r0_2;
import f1.w_2;

import j5.B_2;

import app.chat.ui.P4_2;

public final class i extends p_2 implements a_2, w_2, r0_2 {
    public static final t4.b_2 a0 = new t4.b_2(12);
    public k_2 Y;
    public boolean Z;

    public static final N0.d_2 E0(i node, b0_2 childCoordinates, Y4.a_2 boundsProvider) {
        if (node.X_3 && node.Z) {
            b0_2 nodeCoordinates = f1.f_2.s(node);
            if (!childCoordinates.M0().X_3) {
                childCoordinates = null;
            }
            if (childCoordinates != null) {
                N0.d_2 bounds = (N0.d_2) boundsProvider.invoke();
                if (bounds != null) {
                    // The rectangle from m gives the child's offset: its a and b go through
                    // P4_2.a, and the result is passed to bounds.h.
                    N0.d_2 offsetRect = nodeCoordinates.m(childCoordinates, false);
                    return bounds.h(P4_2.a(offsetRect.a, offsetRect.b));
                }
            }
        }
        return null;
    }

    @Override
    public final void F(d1.p_2 coordinates) {
        // Z becomes true on the first F call, and nothing shown resets it, so E0 can answer from
        // then on.
        this.Z = true;
    }

    @Override
    public final Object R(b0_2 coordinates, Y4.a_2 boundsProvider, R4.c_2 continuation) {
        A5.e_2 parentBounds = new A5.e_2(this, coordinates, boundsProvider);
        Object result = B_2.g(new h_2(this, coordinates, boundsProvider, parentBounds, null), continuation);
        // COROUTINE_SUSPENDED is passed through, so the caller suspends too. Any other result is
        // replaced by L4.A_2.a.
        return result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : A_2.a;
    }

    @Override
    public final Object l() {
        return a0;
    }

    @Override
    public final boolean t0() {
        return false;
    }
}
