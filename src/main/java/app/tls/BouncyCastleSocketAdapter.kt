package app.tls

import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform

import org.bouncycastle.jsse.BCSSLSocket

import javax.net.ssl.SSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {
  companion object {
    val factory: SocketAdapterFactory.Factory =
        object : SocketAdapterFactory.Factory {
          override fun isSupported(sslSocket: SSLSocket) =
              BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket
          override fun create(sslSocket: SSLSocket) = BouncyCastleSocketAdapter()
        }
  }

  override fun isSupported(sslSocket: SSLSocket) = sslSocket is BCSSLSocket

  override fun isAvailable(): Boolean = BouncyCastlePlatform.isSupported

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    // Callers must pass a `BCSSLSocket`; the cast throws for any other socket.
    val applicationProtocol = (sslSocket as BCSSLSocket).applicationProtocol
    // An empty string is reported as null, the same as when no protocol was negotiated.
    return if (applicationProtocol.isNullOrEmpty()) null else applicationProtocol
  }

  override fun configureProtocols(
      sslSocket: SSLSocket,
      hostname: String?,
      protocols: List<Protocol>,
  ) {
    // Other socket types are left untouched.
    if (isSupported(sslSocket)) {
      (sslSocket as BCSSLSocket).apply {
        // The changed parameters are assigned back to the socket so that the new ALPN list is
        // applied to it.
        parameters =
            parameters.apply {
              // `alpnProtocolNames` turns `Protocol` values into their ALPN names, for example
              // "h2" and "http/1.1".
              applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
            }
      }
    }
  }
}
