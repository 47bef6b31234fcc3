// Stand-in for WebRTC's camera list (Twilio Video is not served here): a back camera "0" and a
// front camera "1".
package tvi.webrtc

import android.content.Context

/**
 * Context is unused and the cameras are fixed here, whereas WebRTC reads them from the device's
 * CameraManager.
 */
class Camera2Enumerator(context: Context) {
    val deviceNames: Array<String> = arrayOf("0", "1")

    fun isFrontFacing(deviceName: String) = deviceName == "1"

    fun isBackFacing(deviceName: String) = deviceName == "0"
}

interface VideoSink
