// Stand-in for the minified okhttp3.RequestBody.Companion: a(content, mediaType) = create.
package app.chat.ui;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class a0_2 {
    public static RequestBody a(String content, MediaType mediaType) {
        return RequestBody.Companion.create(content, mediaType);
    }

    private a0_2() {}
}
