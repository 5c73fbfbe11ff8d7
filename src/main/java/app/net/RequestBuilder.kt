package app.net

import okhttp3.Request

/** An OkHttp request builder; [kind] only tells the call sites apart and changes nothing. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun RequestBuilder(kind: Int): Request.Builder = Request.Builder()
