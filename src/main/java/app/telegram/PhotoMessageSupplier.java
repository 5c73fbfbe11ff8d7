/*
 * Builds a new TDLib photo input message from a local file path and a width and height each time
 * it is invoked. The caption is empty text with no entities, and the int array passed to
 * InputPhoto is empty.
 */
package app.telegram;

import kotlin.jvm.functions.Function0;
import org.drinkless.tdlib.TdApi;

public final class PhotoMessageSupplier implements Function0 {
    public final String path;
    public final int width;
    public final int height;

    public PhotoMessageSupplier(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke() {
        return new TdApi.InputMessagePhoto(new TdApi.InputPhoto(new TdApi.InputFileLocal(this.path), null, null, new int[0], this.width, this.height), new TdApi.FormattedText("", new TdApi.TextEntity[0]), false, null, false);
    }
}
