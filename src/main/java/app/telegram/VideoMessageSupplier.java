/*
 * Builds a new TDLib video input message from a local file path, dimensions and duration each time
 * it is invoked, with an empty caption.
 */
package app.telegram;

import kotlin.jvm.functions.Function0;
import org.drinkless.tdlib.TdApi;

public final class VideoMessageSupplier implements Function0 {
    public final String path;
    public final int width;
    public final int height;
    public final int duration;

    public VideoMessageSupplier(String path, int width, int height, int duration) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    @Override
    public final Object invoke() {
        TdApi.FormattedText formattedText = new TdApi.FormattedText("", new TdApi.TextEntity[0]);
        // A fresh message object is made on every call, so one supplier can be invoked repeatedly
        // without sharing mutable TDLib objects.
        return new TdApi.InputMessageVideo(new TdApi.InputVideo(new TdApi.InputFileLocal(this.path), null, null, 0, new int[0], this.width, this.height, this.duration, true), formattedText, false, null, false);
    }
}
