/*
 * Turns network and file failures raised while a request runs into a normal-looking response, so
 * callers get a failed Response instead of an exception. intercept passes the request down the
 * chain, and on a caught failure it does two things: it posts a message to the user on the main
 * thread and returns a synthetic response from errorResponse. Every network branch shows the same
 * network_unavailable dialog, while FileNotFoundException shows an invalid_file toast instead.
 * Exception types not listed here still propagate to the caller unchanged.
 */
package app.http

import app.resources.StringIdConstants
import app.room.DialogHelper
import common.Common
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import kr.pelvara.common.utils.showToast
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

class ErrorHandlerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            // Only exceptions thrown by the rest of the chain reach the catch clauses below; a
            // successful response, including a 4xx or 5xx one, is returned as it is.
            return chain.proceed(chain.request())

        } catch (e: SocketTimeoutException) {
            // intercept runs off the main thread, so the dialog is launched on Dispatchers.Main;
            // launch does not wait, so the error response below is returned without waiting for
            // the dialog.
            CoroutineScope(Dispatchers.Main).launch {
              withContext(Dispatchers.Main) {
                DialogHelper.showDialog(activity = Common.currentActivity,
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }

            // The same string used for the dialog becomes the response message and body, so
            // callers can read the reason from the response.
            return errorResponse(chain.request(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: UnknownHostException) {
            CoroutineScope(Dispatchers.Main).launch {
              withContext(Dispatchers.Main) {
                DialogHelper.showDialog(activity = Common.currentActivity,
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }

            return errorResponse(chain.request(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: ConnectException) {
            CoroutineScope(Dispatchers.Main).launch {
              withContext(Dispatchers.Main) {
                DialogHelper.showDialog(activity = Common.currentActivity,
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }

            return errorResponse(chain.request(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: SSLHandshakeException) {
            CoroutineScope(Dispatchers.Main).launch {
              withContext(Dispatchers.Main) {
                DialogHelper.showDialog(activity = Common.currentActivity,
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }

            return errorResponse(chain.request(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: SocketException) {
            CoroutineScope(Dispatchers.Main).launch {
              withContext(Dispatchers.Main) {
                DialogHelper.showDialog(activity = Common.currentActivity,
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }

            return errorResponse(chain.request(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: SSLException) {
            CoroutineScope(Dispatchers.Main).launch {
              withContext(Dispatchers.Main) {
                DialogHelper.showDialog(activity = Common.currentActivity,
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }

            return errorResponse(chain.request(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: ProtocolException) {
            CoroutineScope(Dispatchers.Main).launch {
              withContext(Dispatchers.Main) {
                DialogHelper.showDialog(activity = Common.currentActivity,
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }

            return errorResponse(chain.request(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: FileNotFoundException) {
            CoroutineScope(Dispatchers.Main).launch {
              withContext(Dispatchers.Main) {
                // The safe call skips the toast when no activity is current; the error response is
                // still returned.
                Common.currentActivity?.showToast(StringIdConstants.invalid_file)
              }
            }

            return errorResponse(chain.request(), Common.application.getString(StringIdConstants.invalid_file))
        }
    }

    // Synthetic HTTP/1.1 response with code 0 whose message and body carry the error text
    private fun errorResponse(request: Request, message: String): Response {
        // Code 0 lies outside 200..299, so isSuccessful() is false and callers treat the result as
        // a failure. The body has a null media type, so it is plain bytes of the message with no
        // declared content type.
        return Response.Builder().protocol(Protocol.HTTP_1_1).request(request).message(message)
          .body(message.toResponseBody(null)).code(0).build()
    }
}
