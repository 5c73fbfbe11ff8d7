// Stand-in for the minified okhttp3.Request.Builder (class id 2 of an R8-merged class):
// M = url, A = header, s = GET, C = method(method, body), l = build, all on a real builder.
package A

import okhttp3.Request
import okhttp3.RequestBody

class o_2(@Suppress("UNUSED_PARAMETER") id: Int) {
    private val builder = Request.Builder()

    fun M(url: String) { builder.url(url) }

    fun A(name: String, value: String) { builder.header(name, value) }

    fun s() { builder.get() }

    fun C(method: String, body: RequestBody?) { builder.method(method, body) }

    fun l(): Request = builder.build()
}
