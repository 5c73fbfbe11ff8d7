// Stand-in for the minified static wrapper of okhttp3.Call.execute(): a(call) = call.execute().
package app.chat.ui;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;

public final class X5_2 {
    public static Response a(Call call) throws IOException {
        return call.execute();
    }

    private X5_2() {}
}
