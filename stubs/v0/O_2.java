// Stand-in for v0.O_2 (R8-merged singleton class): Q = the structural equality policy.
package v0;

import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

public final class O_2 {
    @SuppressWarnings("rawtypes")
    public static final SnapshotMutationPolicy Q = SnapshotStateKt.structuralEqualityPolicy();

    private O_2() {
    }
}
