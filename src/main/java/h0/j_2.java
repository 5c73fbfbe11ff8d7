/*
 * a_2 implementation that asks the Android View found for node L to bring a rectangle on screen.
 * It passes the provider's bounds and coordinates.U(0L) to bounds.h, and a null bounds value does
 * nothing.
 */
package h0;

import L4.A_2;

import android.graphics.Rect;
import android.view.View;

import f1.b0_2;
import f1.l_2;

public final class j_2 implements a_2 {
    public final l_2 L;

    public j_2(l_2 node) {
        this.L = node;
    }

    @Override
    public final Object R(b0_2 coordinates, Y4.a_2 boundsProvider, R4.c_2 continuation) {
        View view = f1.f_2.v(this.L);
        long offset = coordinates.U(0L);
        N0.d_2 bounds = (N0.d_2) boundsProvider.invoke();
        N0.d_2 shiftedBounds = bounds != null ? bounds.h(offset) : null;
        if (shiftedBounds != null) {
            // Each edge is truncated to int, so 10.7 becomes 10. Passing false lets the view
            // scroll without the immediate flag.
            view.requestRectangleOnScreen(new Rect((int) shiftedBounds.a, (int) shiftedBounds.b, (int) shiftedBounds.c, (int) shiftedBounds.d), false);
        }
        return A_2.a;
    }
}
