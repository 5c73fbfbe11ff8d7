package app.media3;

/**
 * Callback that ends a FileRecorder through finish. It passes "remote" when which is 0 and
 * "answer" for any other value; the argument given to invoke is ignored.
 */
public final class ReplyAction implements kotlin.jvm.functions.Function1 {
    public final int which;
    public final FileRecorder recorder;

    @Override
    public final Object invoke(Object obj) {
        switch (this.which) {
            case 0:
                this.recorder.finish("remote");
                break;
            default:
                this.recorder.finish("answer");
                break;
        }
        return L4.A_2.a;
    }

    public ReplyAction(FileRecorder fileRecorder, int which) {
        this.which = which;
        this.recorder = fileRecorder;
    }
}
