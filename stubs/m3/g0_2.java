// Stand-in for the minified com.google.android.gms.tasks.Tasks: e = forException, a task (the
// w3.m_2 stand-in of ImageAnalysisTask's frame hand-off) failed with the exception.
package m3;

public final class g0_2 {
    public static w3.m_2 e(Exception exception) {
        w3.m_2 task = new w3.m_2();
        task.fail(exception);
        return task;
    }

    private g0_2() {}
}
