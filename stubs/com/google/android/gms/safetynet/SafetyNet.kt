// Stand-in for SafetyNet attestation (play-services-safetynet is not served here): it attests the
// nonce it is given with an unsigned JWS whose payload carries that nonce, so a server can check it.
package com.google.android.gms.safetynet

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64

object SafetyNet {
    @JvmStatic
    fun getClient(context: Context) = SafetyNetClient()
}

class SafetyNetClient internal constructor() {
    fun attest(nonce: ByteArray, apiKey: String): AttestTask {
        fun part(text: String) = Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val payload = "{\"nonce\":\"${Base64.encodeToString(nonce, Base64.NO_WRAP)}\",\"apkPackageName\":\"$apiKey\",\"basicIntegrity\":true}"
        // The JWS here is unsigned, with an empty signature part, unlike SafetyNet's.
        return AttestTask(AttestationResponse("${part("{\"alg\":\"none\"}")}.${part(payload)}."))
    }
}

class AttestationResponse(val jwsResult: String)

class AttestTask internal constructor(private val result: AttestationResponse) {
    fun addOnSuccessListener(listener: (AttestationResponse) -> Unit) = apply {
        Handler(Looper.getMainLooper()).post { listener(result) }
    }

    fun addOnFailureListener(listener: (Exception) -> Unit) = this
}
