package app.http

import app.common.Common
import app.resources.StringIdConstants
import app.room.showAlert
import fe.g2_2
import fe.g_2
import fe.j0_2
import fe.w0_2
import jf.b0_2
import jf.c0_2
import jf.e0_2
import jf.f0_2
import jf.x_2
import kr.pelvara.common.utils.showToast
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

/**
 * Turns the listed I/O failures into a synthetic response so callers get a response instead of an
 * exception. Any other exception still propagates unchanged.
 */
class ErrorHandlerInterceptor : x_2 {
    override fun a(chain: x_2.a_2): e0_2 {
        try {
            // The request is re-read from the chain in each catch, so every error response is tied
            // to the request that failed.
            return chain.a(chain.g())

        } catch (e: SocketTimeoutException) {
            // The alert is scheduled in a lambda rather than shown here, and the error response
            // below is returned without waiting for it.
            g_2.d(j0_2.a(w0_2.c()), null, null, {
              g2_2.c {
                Common.currentActivity.showAlert(
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }, 3, null)

            return errorResponse(chain.g(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: UnknownHostException) {
            g_2.d(j0_2.a(w0_2.c()), null, null, {
              g2_2.c {
                Common.currentActivity.showAlert(
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }, 3, null)

            return errorResponse(chain.g(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: ConnectException) {
            g_2.d(j0_2.a(w0_2.c()), null, null, {
              g2_2.c {
                Common.currentActivity.showAlert(
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }, 3, null)

            return errorResponse(chain.g(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: SSLHandshakeException) {
            g_2.d(j0_2.a(w0_2.c()), null, null, {
              g2_2.c {
                Common.currentActivity.showAlert(
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }, 3, null)

            return errorResponse(chain.g(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: SocketException) {
            g_2.d(j0_2.a(w0_2.c()), null, null, {
              g2_2.c {
                Common.currentActivity.showAlert(
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }, 3, null)

            return errorResponse(chain.g(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: SSLException) {
            g_2.d(j0_2.a(w0_2.c()), null, null, {
              g2_2.c {
                Common.currentActivity.showAlert(
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }, 3, null)

            return errorResponse(chain.g(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: ProtocolException) {
            g_2.d(j0_2.a(w0_2.c()), null, null, {
              g2_2.c {
                Common.currentActivity.showAlert(
                  message = Common.application.getString(StringIdConstants.network_unavailable)
                )
              }
            }, 3, null)

            return errorResponse(chain.g(), Common.application.getString(StringIdConstants.network_unavailable))
        } catch (e: FileNotFoundException) {
            g_2.d(j0_2.a(w0_2.c()), null, null, {
              g2_2.c {
                Common.currentActivity?.showToast(StringIdConstants.invalid_file)
              }
            }, 3, null)

            return errorResponse(chain.g(), Common.application.getString(StringIdConstants.invalid_file))
        }
    }

    // Synthetic HTTP/1.1 response with code 0 whose message and body carry the error text
    private fun errorResponse(request: c0_2, message: String): e0_2 {
        // With code 0 the response is never successful. For example, an UnknownHostException gives
        // code 0 with message and body both set to the network_unavailable text.
        return e0_2.a_2().p(b0_2.HTTP_1_1).r(request).m(message)
          .b(f0_2.b_2.e(f0_2.r, message, null, 1, null)).g(0).c()
    }
}
