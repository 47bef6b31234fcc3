// Stand-in for Firebase Auth's phone sign-in (firebase-auth is not served here): verifyPhoneNumber
// "sends" a six-digit code to the number's inbox here, and only that code signs in; the signed-in
// user's ID token names the verified number.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        val phone = PhoneAuthProvider.pending[credential.verificationId]
        if (phone == null || PhoneAuthProvider.inbox[phone] != credential.smsCode) {
            return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "The code is wrong."))
        }
        return Tasks.forResult(AuthResult(FirebaseUser(phone).also { currentUser = it }))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(val phoneNumber: String) {
    /**
     * The ID token is the plain text "phone:" followed by the number, not a signed JWT as Firebase
     * issues.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult("phone:$phoneNumber"))
}

class GetTokenResult internal constructor(val token: String?)

class FirebaseAuthInvalidCredentialsException(val errorCode: String, message: String) : FirebaseException(message)

class PhoneAuthCredential internal constructor(internal val verificationId: String, val smsCode: String?)

class PhoneAuthOptions private constructor(
    val phoneNumber: String, val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private var phoneNumber = ""
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null
        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        /**
         * The timeout and the activity are ignored here.
         */
        fun setTimeout(timeout: Long, unit: TimeUnit) = this
        fun setActivity(activity: Activity) = this
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }
        fun build() = PhoneAuthOptions(phoneNumber, callbacks!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth) = Builder(auth)
    }
}

object PhoneAuthProvider {
    /** The last code sent to each number, as its owner would read it. */
    @JvmField
    val inbox = mutableMapOf<String, String>()
    internal val pending = mutableMapOf<String, String>()

    @JvmStatic
    fun verifyPhoneNumber(options: PhoneAuthOptions) {
        if (!options.phoneNumber.matches(Regex("\\+\\d{8,15}"))) {
            options.callbacks.onVerificationFailed(FirebaseException("Invalid phone number ${options.phoneNumber}"))
            return
        }
        val verificationId = UUID.randomUUID().toString()
        // The code is stored in inbox instead of being sent by SMS. A later request for the same
        // number replaces it, and onVerificationCompleted is never called.
        inbox[options.phoneNumber] = "%06d".format(Random.nextInt(1_000_000))
        pending[verificationId] = options.phoneNumber
        options.callbacks.onCodeSent(verificationId, ForceResendingToken())
    }

    @JvmStatic
    fun getCredential(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }
}
