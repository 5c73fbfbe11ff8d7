// Stand-in for the minified okhttp3.Request.Builder: A(name, value) = header, M(url) = url,
// s() = get, h(body) = post, C(method, body) = method, l() = build. The constructor's int only
// names the merged class it came from.
package A;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class o_2 {
    private final Request.Builder builder = new Request.Builder();

    public o_2(int kind) {}

    public o_2 A(String name, String value) { builder.header(name, value); return this; }

    public o_2 M(String url) { builder.url(url); return this; }

    public o_2 s() { builder.get(); return this; }

    public o_2 h(RequestBody body) { builder.post(body); return this; }

    public o_2 C(String method, RequestBody body) { builder.method(method, body); return this; }

    public Request l() { return builder.build(); }
}
