package app.chat.net

import app.chat.DiscussionClient
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the [client]'s session token as a Bearer header; a request goes out bare when signed out. */
class AuthInterceptor(private val client: DiscussionClient) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = client.tokenProvider()
        val request = chain.request()
        if (token.isNullOrEmpty()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
