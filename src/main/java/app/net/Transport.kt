package app.net

import okhttp3.OkHttpClient

/** The HTTP client of one call: its REST requests and its signaling WebSocket share it. */
class Transport(@JvmField val client: OkHttpClient = OkHttpClient())
