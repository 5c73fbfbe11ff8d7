/*
 * Toggleable node built on X.A_2. It keeps the checked flag s0 and the callback t0, and hands the
 * base class a Y.n_2 made from the callback and the initial checked value. In H0 it writes
 * n1.a_2.On when s0 is true, and Off otherwise, into the given config through key p_2.B.
 */
package i0;

import A5.m_2;

import X.A_2;
import X.h0_2;

import Y.n_2;

import Y4.c_2;

import b0.k_2;

import e5.h_2;

import m1.f_2;
import m1.i;
import m1.p_2;
import m1.r_2;
import m1.s_2;

public final class b_2 extends A_2 {
    public boolean s0;
    public c_2 t0;
    public final m_2 u0;

    public b_2(boolean checked, k_2 interaction, h0_2 indicationNode, boolean enabled, f_2 role, c_2 onChange) {
        super(interaction, indicationNode, enabled, null, role, new n_2(2, onChange, checked));
        this.s0 = checked;
        this.t0 = onChange;
        this.u0 = new m_2(this, 25);
    }

    @Override
    public final void H0(i config) {
        n1.a_2 state = this.s0 ? n1.a_2.On : n1.a_2.Off;
        h_2[] properties = r_2.a;
        s_2 key = p_2.B;
        h_2 property = r_2.a[22];
        key.a(config, state);
    }
}
