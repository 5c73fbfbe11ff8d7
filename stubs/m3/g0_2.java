// Stand-in for the minified com.google.android.gms.tasks.Tasks: e = forException.
package m3;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class g0_2 {
    public static <T> Task<T> e(Exception exception) {
        return Tasks.forException(exception);
    }

    private g0_2() {}
}
