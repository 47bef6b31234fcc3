package app.tls

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

/** Negotiates ALPN on the sockets of one TLS provider. */
interface SocketAdapter {
  fun isSupported(sslSocket: SSLSocket): Boolean

  fun isAvailable(): Boolean

  fun getSelectedProtocol(sslSocket: SSLSocket): String?

  fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}

/**
 * This is only a namespace for Factory and holds no state or instances.
 */
object SocketAdapterFactory {
  /** Makes an adapter for the sockets it supports. */
  interface Factory {
    fun isSupported(sslSocket: SSLSocket): Boolean

    fun create(sslSocket: SSLSocket): SocketAdapter
  }
}
