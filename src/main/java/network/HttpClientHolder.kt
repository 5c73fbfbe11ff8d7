package network

import okhttp3.OkHttpClient

/** Hands the shared OkHttp client to the parts that open their own connections (the inbox socket). */
class HttpClientHolder(val client: OkHttpClient)
