/*
 * Connects Conscrypt sockets to the `SocketAdapter` interface for ALPN protocol negotiation. The
 * companion factory accepts a socket only when the Conscrypt platform is supported and
 * `Conscrypt.isConscrypt` recognises the socket. `configureProtocols` turns on session tickets and
 * sets the ALPN names, and `getSelectedProtocol` returns the negotiated protocol.
 */
package app.tls

import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform

import org.conscrypt.Conscrypt

import javax.net.ssl.SSLSocket

class ConscryptSocketAdapter : SocketAdapter {
  companion object {
    val factory: SocketAdapterFactory.Factory =
        object : SocketAdapterFactory.Factory {
          override fun isSupported(sslSocket: SSLSocket) =
              ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)
          override fun create(sslSocket: SSLSocket) = ConscryptSocketAdapter()
        }
  }

  override fun isSupported(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

  override fun isAvailable(): Boolean = ConscryptPlatform.isSupported

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    // Non-Conscrypt sockets always yield null rather than calling into Conscrypt.
    return if (isSupported(sslSocket)) {
      Conscrypt.getApplicationProtocol(sslSocket)
    } else {
      null
    }
  }

  override fun configureProtocols(
      sslSocket: SSLSocket,
      hostname: String?,
      protocols: List<Protocol>,
  ) {
    // Other socket types are left unconfigured.
    if (isSupported(sslSocket)) {
      // Session tickets let later connections resume the TLS session.
      Conscrypt.setUseSessionTickets(sslSocket, true)
      // The names come from `Platform.alpnProtocolNames`, for example "h2" and "http/1.1".
      Conscrypt.setApplicationProtocols(
          sslSocket,
          Platform.alpnProtocolNames(protocols).toTypedArray(),
      )
    }
  }
}
