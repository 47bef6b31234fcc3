/*
 * Calls library helpers directly, without a screen: the TLS adapters, the main dispatcher,
 * parcelling and ordering of perf sessions, and the blur transformation. Each check builds its
 * inputs the way a caller would and asserts on the helper's visible output. socket gives an
 * unconnected TLS socket from a given provider, so each adapter is checked against sockets of its
 * own provider.
 */
package kr.pelvara.common

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.Parcel
import app.handler.MainThreadDispatcher
import app.tls.BouncyCastleSocketAdapter
import app.tls.ConscryptSocketAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.google.firebase.perf.util.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider
import org.conscrypt.Conscrypt
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import perf.PerfSession
import transform.BlurTransformation
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

/** The library pieces that no screen calls yet, called as their callers would. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * Passing null to init makes the context use its provider's default key managers, trust
     * managers and random source.
     */
    private fun socket(provider: java.security.Provider) =
        SSLContext.getInstance("TLS", provider).apply { init(null, null, null) }.socketFactory.createSocket() as SSLSocket

    @Test
    fun theTlsAdaptersSetAlpnOnTheirOwnProvidersSockets() {
        val protocols = listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)
        val conscrypt = socket(Conscrypt.newProvider())
        ConscryptSocketAdapter().configureProtocols(conscrypt, "example.org", protocols)
        // ALPN names follow the list's order, HTTP/2 first. Before any handshake no protocol is
        // selected, so getSelectedProtocol returns null.
        assertArrayEquals(arrayOf("h2", "http/1.1"), Conscrypt.getApplicationProtocols(conscrypt))
        assertNull(ConscryptSocketAdapter().getSelectedProtocol(conscrypt))

        val bouncy = socket(BouncyCastleJsseProvider())
        BouncyCastleSocketAdapter().configureProtocols(bouncy, "example.org", protocols)
        assertArrayEquals(arrayOf("h2", "http/1.1"), (bouncy as BCSSLSocket).parameters.applicationProtocols)
        assertNull(BouncyCastleSocketAdapter().getSelectedProtocol(bouncy))
    }

    @Test
    fun theMainDispatcherRunsOnTheMainLooper() {
        var looper: Looper? = null
        // The launched block only records its looper. Idling the main looper runs it, which shows
        // the dispatcher posts to the main looper.
        CoroutineScope(MainThreadDispatcher.mainDispatcher!!).launch { looper = Looper.myLooper() }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper(), looper)
    }

    @Test
    fun aPerfSessionCrossesAParcelAndTheFirstGaugeSessionLeads() {
        val session = PerfSession.create().apply { setGaugeEnabled(true) }
        // A newly created session id is 32 characters long.
        assertEquals(32, session.sessionId.length)
        val parcel = Parcel.obtain()
        session.writeToParcel(parcel, 0)
        // The read position has to be rewound to 0 before the copy can read what was written.
        parcel.setDataPosition(0)
        val copy = PerfSession.CREATOR.createFromParcel(parcel)
        assertEquals(session.sessionId, copy.sessionId)
        assertTrue(copy.isGaugeEnabled)
        // The copy's duration stays within one second of the original's.
        assertTrue(Math.abs(copy.details.getDurationMicros() - session.details.getDurationMicros()) < 1_000_000)

        // Only "a" has gauges off. toProtoArray moves the first gauge-enabled session, "b", to the
        // front and keeps the others in order, giving b, a, c; an empty list gives null.
        val sessions = listOf("a", "b", "c").map { PerfSession(it, Clock()).apply { setGaugeEnabled(it != "a") } }
        assertEquals(listOf("b", "a", "c"), PerfSession.toProtoArray(sessions)!!.map { it.sessionId })
        assertNull(PerfSession.toProtoArray(emptyList()))
    }

    /**
     * Native graphics mode makes the bitmap pixels really drawn and read back, so the colour
     * checks mean something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBlurDrawsTheInputSampledDown() {
        val input = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // The left half is red and the right half blue. With the second argument 2, the 40 by 20
        // input comes out 20 by 10. Pixels well inside each half still lean to their own colour
        // after the blur.
        for (x in 0 until 40) for (y in 0 until 20) input.setPixel(x, y, if (x < 20) Color.RED else Color.BLUE)
        val context = RuntimeEnvironment.getApplication()
        val output = BlurTransformation(25, 2).transform(context, BitmapResource.obtain(input, Glide.get(context).bitmapPool)!!, 40, 20).get()
        assertEquals(20, output.width)
        assertEquals(10, output.height)
        val left = output.getPixel(2, 5)
        val right = output.getPixel(17, 5)
        assertTrue(Color.red(left) > Color.blue(left))
        assertTrue(Color.blue(right) > Color.red(right))
    }
}
