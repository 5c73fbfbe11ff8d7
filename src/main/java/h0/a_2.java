/*
 * Interface with one method R taking coordinates, a bounds provider and a continuation; i and j_2
 * implement it.
 */
package h0;

import f1.b0_2;

public interface a_2 {
    Object R(b0_2 coordinates, Y4.a_2 boundsProvider, R4.c_2 continuation);
}
