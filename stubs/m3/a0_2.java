// Stand-in for the minified okhttp3.RequestBody.Companion: a(text, type) = create(text, type).
package m3;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class a0_2 {
    public static RequestBody a(String text, MediaType type) {
        return RequestBody.Companion.create(text, type);
    }

    private a0_2() {}
}
