package app.media3;

/**
 * Continuation object for MediaDownloader.load. It keeps attachment and state across a suspension.
 * On resume it stores the result, sets the top bit of label and re-enters load with nulls and
 * itself.
 */
public final class ReceiveContinuation extends R4.c_2 {
    public j5.r_2 attachment;
    public final MediaDownloader downloader;
    public Object result;
    public AuthFlowState state;
    public int label;

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.downloader.load(null, null, this);
    }

    public ReceiveContinuation(MediaDownloader mediaDownloader, R4.c_2 continuation) {
        super(continuation);
        this.downloader = mediaDownloader;
    }
}
