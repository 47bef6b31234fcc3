/*
 * Copies each outgoing request with an X-User-Key header from UserManager before sending it on.
 */
package app.http

import app.user.UserManager
import okhttp3.Interceptor
import okhttp3.Response

/** Names the user on every call. */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-User-Key", UserManager.userKey()).build())
}
