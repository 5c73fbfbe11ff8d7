// Stand-ins for the minified OkHttp names: the real types, and their minified members as
// extensions (callers import them): OkHttpClient b = newCall, c = newWebSocket; Response
// c() = isSuccessful, O = code, R = body; ResponseBody f() = string().
package A5

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener

typealias u_2 = OkHttpClient
typealias w_2 = Request
typealias z_2 = Response
typealias B_2 = ResponseBody

fun OkHttpClient.b(request: Request): Call = newCall(request)

fun OkHttpClient.c(request: Request, listener: WebSocketListener): WebSocket = newWebSocket(request, listener)

fun Response.c(): Boolean = isSuccessful

val Response.O: Int get() = code

val Response.R: ResponseBody? get() = body

fun ResponseBody.f(): String = string()
