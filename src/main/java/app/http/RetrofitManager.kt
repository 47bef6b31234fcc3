/*
 * Builds one Retrofit instance for the chat server when the object is first used, and hands out
 * ChattingServerApi proxies from it. The init block runs after the gson field is set, so the
 * interceptor can use it, and it assigns the lateinit adapter before any getter can read it. Every
 * call goes through the OkHttp client's interceptor chain. In that chain, ErrorInterceptor turns
 * failing status codes into dialogs, toasts or screen changes on the main thread, while the caller
 * still gets the original response.
 */
package app.http

import android.content.Intent
import android.net.Uri
import api.ChattingServerApi
import app.room.DialogHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import common.Common
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.pelvara.common.http.ErrorDto
import kr.pelvara.common.utils.showToast
import kr.pelvara.common.utils.startPaymentActivity
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import kr.pelvara.common.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {
    val gson: Gson = Gson()

    init {
        initApiAdapter()
    }

    private lateinit var apiAdapter: Retrofit

    /**
     * Each call creates a new proxy from the shared Retrofit instance, and the lock keeps callers
     * from doing this at the same time.
     */
    @Synchronized
    fun getChattingServerApi(): ChattingServerApi =
        apiAdapter.create(ChattingServerApi::class.java)

    /**
     * The timeouts are 30 s to connect, 15 s between reads and 30 s between writes.
     */
    private fun initApiAdapter() {
        val client = OkHttpClient.Builder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .addInterceptor(ErrorHandlerInterceptor())
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(ErrorInterceptor())

        // The logger is added last, so it runs innermost and sees the request after the
        // interceptors added before it. At BODY level it logs headers and bodies, and it is added
        // only in debug builds.
        if (Common.isDebug()) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            client.addInterceptor(logging)
        }

        // This converter parses API payloads with the given date pattern, including a zone offset.
        // The plain gson field is used separately to parse error bodies.
        val converterGson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .setLenient()
            .create()

        // The base URL can be overridden with the chat.server.url system property, and Retrofit
        // needs it to end with a slash.
        apiAdapter = Retrofit.Builder()
            .baseUrl(System.getProperty("chat.server.url", "https://api.service.example/"))
            .addConverterFactory(GsonConverterFactory.create(converterGson))
            .client(client.build())
            .build()
    }

    // Reacts to failed responses with a dialog, toast or screen change; the response itself is passed on unchanged.
    private class ErrorInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())

            if (response.isSuccessful.not()) {
                when (response.code) {
                    401 -> {
                        // intercept runs on an OkHttp thread, so UI work is launched on Main and
                        // not awaited. The response is returned before the dialog appears.
                        CoroutineScope(Dispatchers.Main).launch {
                            // Pressing the positive button on this dialog finishes every activity
                            // in the current task.
                            DialogHelper.showDialog(
                                activity = Common.currentActivity,
                                title = Common.application.getString(R.string.auth_failed_title),
                                message = Common.application.getString(R.string.auth_failed_message),
                                onPositive = {
                                    Common.currentActivity?.finishAffinity()
                                }
                            )
                        }
                    }

                    // All gateway and server failures share one generic message.
                    500, 502, 503, 504 -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            DialogHelper.showDialog(
                                activity = Common.currentActivity,
                                message = Common.application.getString(R.string.server_error)
                            )
                        }
                    }

                    400, 403, 404, 405 -> {
                        // peekBody copies at most 4096 bytes without consuming the body, so the
                        // caller can still read it. It is copied here because the coroutine may
                        // run after the response is closed.
                        val errorBody = response.peekBody(4096).string()

                        CoroutineScope(Dispatchers.Main).launch {
                            // If the body is not valid ErrorDto JSON, for example a 6000-byte page
                            // cut off at 4096 bytes, the generic server-error message is shown.
                            val errorDto: ErrorDto = try {
                                gson.fromJson<ErrorDto>(errorBody, ErrorDto::class.java)
                            } catch (e: Exception) {
                                ErrorDto(message = Common.application.getString(R.string.server_error))
                            }

                            DialogHelper.showDialog(
                                activity = Common.currentActivity,
                                message = errorDto.message
                            )
                        }
                    }

                    402 -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            val activity = Common.currentActivity
                            // With no foreground activity there is nothing to start the payment
                            // screen from, so only a toast is shown.
                            if (activity == null) {
                                Common.application.showToast(
                                    R.string.common_toast_error
                                )
                            } else {
                                activity.startPaymentActivity()
                            }
                        }
                    }

                    426 -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            DialogHelper.showDialog(
                                activity = Common.currentActivity,
                                title = Common.application.getString(R.string.new_version_title),
                                message = Common.application.getString(R.string.new_version_message),
                                positiveText = Common.application.getString(R.string.update),
                                onPositive = {
                                    Common.currentActivity?.let {
                                        // The market scheme opens this package's store listing.
                                        val intent = Intent(Intent.ACTION_VIEW).apply {
                                            data =
                                                Uri.parse("market://details?id=${Common.currentActivity?.packageName}")
                                        }
                                        it.startActivity(intent)
                                    }
                                }
                            )
                        }
                    }

                    else -> { }
                }
            }

            // The response is returned unchanged for every status code, including those that
            // scheduled UI work.
            return response
        }
    }
}
