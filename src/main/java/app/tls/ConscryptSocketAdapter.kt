package app.tls

import app.http.HttpProtocol
import app.platform.ConscryptRuntime
import app.platform.TlsPlatform

import org.conscrypt.Conscrypt

import javax.net.ssl.SSLSocket

class ConscryptSocketAdapter : SocketAdapter {
  companion object {
    val factory: SocketAdapterFactory.Factory =
        object : SocketAdapterFactory.Factory {
          override fun isSupported(sslSocket: SSLSocket) =
              ConscryptRuntime.isSupported && Conscrypt.isConscrypt(sslSocket)
          override fun create(sslSocket: SSLSocket) = ConscryptSocketAdapter()
        }
  }

  override fun isSupported(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

  override fun isAvailable(): Boolean = ConscryptRuntime.isSupported

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    // Other sockets give null instead of failing.
    return if (isSupported(sslSocket)) {
      Conscrypt.getApplicationProtocol(sslSocket)
    } else {
      null
    }
  }

  override fun configureProtocols(
      sslSocket: SSLSocket,
      hostname: String?,
      protocols: List<HttpProtocol>,
  ) {
    if (isSupported(sslSocket)) {
      // Session tickets are switched on whenever ALPN protocols are set; other sockets get
      // neither.
      Conscrypt.setUseSessionTickets(sslSocket, true)
      Conscrypt.setApplicationProtocols(
          sslSocket,
          TlsPlatform.alpnProtocolNames(protocols).toTypedArray(),
      )
    }
  }
}
