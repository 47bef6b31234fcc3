package phoneauth.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.points.BaseDialogFragment
import app.resources.DialogType
import app.resources.IdConstants
import app.room.PhoneValidator
import app.room.RoomApiProvider
import app.room.addTextChangedListener
import app.room.launchWithProgress
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import kr.pelvara.common.auth.AuthIdTokenRequest
import kr.pelvara.common.auth.AuthType
import kr.pelvara.common.utils.createLoadingDialog
import kr.pelvara.common.utils.showToast
import kr.pelvara.common.utils.showToastText
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class PhoneVerifyDialog : BaseDialogFragment() {

    init {
        setLayoutResId(DialogType.phoneVerify)
    }

    var elapsedSeconds: Int = 0

    private var lastBackPressTime: Long = 0.toLong()
    // Whether a code has been sent.
    var codeSent: Boolean = false
    // The Firebase verification ID received when the code was sent,
    // used to build the credential from the entered code.
    var verificationId: String? = null


    /**
     * Handle a press on the back button.
     *
     * @param keyCode is the key code of the key that is pressed.
     * @param event is the event that describes the keystroke.
     * @return always false, so the key is never consumed.
     *
     */

    private fun onBackKeyPressed(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // A second press on back within two seconds exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // The first press, or any press more than 2000 ms after the last counted one, only
            // records the time and shows a hint; only a second press within that window reaches
            // the exit call.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis()
                requireActivity().showToastText("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.")
            } else {
                // Now, we can close the activity.
                ActivityCompat.finishAffinity(requireActivity())
            }
        }
        // Returning false leaves the key event unconsumed, so the dialog's own handling still
        // receives it; the dialog is made non-cancelable in onViewCreated.
        return false
    }

    /**
     * Handle a click action on the send code button.
     *
     * Depending on the configured auth type, the verification code is sent
     * either through the backend by SMS or through Firebase.
     *
     * @param view is the view being clicked.
     */

    private fun onSendCodeClicked(view: View) {
        // We disable acting on the 'send code' button for two minutes.
        requireView().findViewById<Button>(IdConstants.buttonSendCode).isEnabled = false
        // Both flags are reset before any await, so the verify button stays disabled until a new
        // code is confirmed as sent.
        codeSent = false
        // Resetting the count restarts the countdown from 120 seconds for each new send.
        elapsedSeconds = 0
            launch  {
                // When the property call returns no auth type, nothing else runs and the send
                // button is enabled again.
                val authType = RoomApiProvider.api().getPhoneAuthProperty().data?.authType ?: run {
                    requireView().findViewById<Button>(IdConstants.buttonSendCode).isEnabled = true
                    return@launch
                }
                if (authType == AuthType.sms) {
                    // We ask the backend to send an SMS message.
                    val phoneNumber: String =
                        requireView().findViewById<EditText>(IdConstants.editTextPhoneNumber).text.toString()
                    val response = RoomApiProvider.api().sendSmsCode(phoneNumber)
                    // A null data field means the backend refused the number; the failure is
                    // logged in a separate coroutine so the button can be re-enabled without
                    // waiting for the log call.
                    if (response.data == null) {
                        context?.showToastText("잘못된 전화번호 입니다.", 1)
                        launch {
                            val params = mapOf("type" to "phone auth", "error" to "sms error")
                            RoomApiProvider.api().sendLog(params)
                        }
                        requireView().findViewById<Button>(IdConstants.buttonSendCode).isEnabled = true
                        return@launch
                    }
                    context?.showToastText("인증코드가 전송되었습니다")
                    startTimer()
                    val etVerificationCode = requireView().findViewById<EditText>(IdConstants.editTextVerifyCode)
                    etVerificationCode.setFocusableInTouchMode(true)
                    etVerificationCode.requestFocus()
                    codeSent = true
                }

                // Only the two known auth types are acted on; any other value does nothing after
                // the button has been disabled.
                if (authType == AuthType.firebase) {
                    // We start Firebase phone number authentication.
                    val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
                    val phoneNumber =
                        "+82" + requireView().findViewById<EditText>(IdConstants.editTextPhoneNumber).text.drop(1)
                    PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(mAuth).setPhoneNumber(phoneNumber).setTimeout(
                        120L,
                        TimeUnit.SECONDS
                    )
                        .setActivity(requireActivity())
                        .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            // Verification finished without the user entering the code.
                            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                                // The SMS code is only present when it was read automatically; it
                                // is copied into the field so the user can see it, and sign-in
                                // goes ahead either way.
                                credential.smsCode?.let { code ->
                                    requireView().findViewById<EditText>(IdConstants.editTextVerifyCode).setText(code)
                                }
                                val dialog = requireContext().createLoadingDialog()
                                signInWithPhoneAuthCredential(
                                    credential, { dialog.dismiss() })
                            }

                            override fun onVerificationFailed(e: FirebaseException) {
                                // The verification request failed, e.g. for an invalid phone number.
                                context?.showToastText("잘못된 전화번호 입니다 " + e.message, 1)
                                launch {
                                    val params = mapOf("type" to "phone auth", "error" to (e.message ?: "empty"))
                                    RoomApiProvider.api().sendLog(params)
                                }
                                requireView().findViewById<Button>(IdConstants.buttonSendCode).isEnabled = true
                            }

                            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                                // The SMS verification code has been sent to the provided phone number, we
                                // now need to ask the user to enter the code and then construct a credential
                                // by combining the code with a verification ID.
                                super.onCodeSent(verificationId, token)
                                context?.showToastText("인증코드가 전송되었습니다")

                                startTimer()
                                val etVerificationCode = requireView().findViewById<EditText>(IdConstants.editTextVerifyCode)
                                etVerificationCode.setFocusableInTouchMode(true)
                                etVerificationCode.requestFocus()
                                // Save the verification ID so the entered code can be checked later
                                this@PhoneVerifyDialog.verificationId = verificationId
                                codeSent = true
                            }
                        })
                        .build())
                }
            }
    }

    /**
     * Handle a click action on the verify button.
     *
     * That event should take place when the user enters the verification code she received.
     * Depending on the configured auth type, the code is checked with Firebase or with the backend.
     *
     * @param view is the view being clicked.
     */
    private
    fun onVerifyClicked(view: View) {
        launchWithProgress(context = requireContext()) {
            val authType = RoomApiProvider.api().getPhoneAuthProperty().data?.authType ?: return@launchWithProgress
            if (authType == AuthType.firebase) {
                // We try to sign in with firebase
                val vi = verificationId
                // Without a verification ID (no code sent through Firebase yet), the Firebase
                // branch is skipped, and the sms check below also returns because the type is not
                // sms.
                if (vi != null) {
                    val dialog = requireContext().createLoadingDialog()
                    val credential: PhoneAuthCredential = PhoneAuthProvider.getCredential(vi,
                        requireView().findViewById<EditText>(IdConstants.editTextVerifyCode).text.toString()
                    )
                    return@launchWithProgress signInWithPhoneAuthCredential(
                        credential, { dialog.dismiss() })
                }
            }

            if (authType != AuthType.sms) { return@launchWithProgress }

            val phoneNumber = requireView().findViewById<EditText>(IdConstants.editTextPhoneNumber).text.toString()
            val code = requireView().findViewById<EditText>(IdConstants.editTextVerifyCode).text.toString()
            val response= RoomApiProvider.api().verifySmsCode(phoneNumber, code)
            if (response.data == null) {
                context?.showToastText("인증에 실패했습니다")
                return@launchWithProgress
            }
            // The dialog closes only after the backend has accepted the code.
            dismiss()
        }
    }

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential, onSuccess: (() -> Unit)? = null, onFailure: ((Exception) -> Unit)? = null) {
        val mAuth = FirebaseAuth.getInstance()
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(requireActivity()) { task ->
                this.onSignInComplete(task, onSuccess = onSuccess, onFailure = onFailure)
            }
    }

    private fun onSignInComplete(task: Task<AuthResult>, onSuccess: (() -> Unit)? = null, onFailure: ((Exception) -> Unit)? = null) {
        if (!task.isSuccessful) {
            task.exception?.let { exception ->
                // Sign in failed, tell the user when the code was wrong
                if (exception is FirebaseAuthInvalidCredentialsException) {
                    context?.showToastText("인증코드를 잘못 입력했습니다")
                }
            }
            val exception = task.exception
            if (exception != null) {
                // The success callback is called on failure too, because callers pass only a
                // dismiss of the loading dialog, which must close in every case.
                onSuccess?.invoke()
                onFailure?.invoke(exception)
            }
            return
        }
        // A successful sign-in with no user does nothing further, so the loading dialog stays
        // open.
        val cur=task.result?.user
        cur?.let {
            // Passing true forces a fresh ID token instead of a cached one before it is sent to
            // the backend.
            it.getIdToken(true)?.addOnCompleteListener { onIdTokenResult(it,onSuccess, onFailure) }
        }

    }

    private fun onIdTokenResult(
        result: Task<GetTokenResult>,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((Exception) -> Unit)? = null
    ) {
        if (result.isSuccessful) {
            // A successful token task is taken to always carry a token; a null one throws here.
            val idToken= result.result?.token!!
            launch {
                val response = RoomApiProvider.api().getIdToken(AuthIdTokenRequest(idToken = idToken))
                // The loading dialog is dismissed after the backend call returns, and this dialog
                // is closed only when the backend has accepted the token.
                onSuccess?.invoke()
                if (response.data == null) {
                    context?.showToastText("인증에 실패했습니다")
                    return@launch
                }
                dismiss()
            }
        } else {
            context?.showToastText("인증에 실패했습니다")
            val exception = result.exception
            if (exception != null) {
                // As in onSignInComplete, the success callback runs on failure so that the loading
                // dialog is dismissed.
                onSuccess?.invoke()
                onFailure?.invoke(exception)
            }
        }
    }

    /**
     * Shows the countdown and schedules the next tick in one second.
     */
    private fun startTimer() {
        view?.findViewById<TextView>(IdConstants.textViewTimer)?.visibility = View.VISIBLE
        val duration=1000L
        view?.findViewById<TextView>(IdConstants.textViewTimer)?.postDelayed(
            {
                onTimerTick()
            }, duration)
    }

    private fun onTimerTick() {
        val tvTimer= view?.findViewById<TextView>(IdConstants.textViewTimer)
        // Once the view is gone the chain of ticks stops here, because nothing is posted again.
        if(tvTimer!=null){
            // Shows the time left before this tick is counted, so the first tick (one second after
            // the send) reads 02:00 and the last reads 00:01; the label never shows 00:00.
            val remaining = 120-elapsedSeconds
            elapsedSeconds+=1
            val m: Int = remaining/60
            val s: Int = remaining%60
            tvTimer.setText(String.format("%02d:%02d", m, s))
            // After 120 ticks the 120-second send window has passed, so the send button is
            // re-enabled and no further tick is scheduled, which ends the countdown.
            if (elapsedSeconds >= 120) {
                requireView().findViewById<Button>(IdConstants.buttonSendCode).isEnabled = true
                return
            }
            startTimer()
        }
    }

    override fun onViewCreated(view: View,bundle: Bundle?) {
        super.onViewCreated(view,bundle)

        // Setting showsDialog to false makes the fragment render its view in place; the dialog
        // calls below only take effect if a dialog exists.
        showsDialog=false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener {
                di, keyCode, event -> onBackKeyPressed(di, keyCode,event)
            })

        val phoneEditor = requireView().findViewById<EditText>(IdConstants.editTextPhoneNumber)
        phoneEditor.addTextChangedListener(onChangePhone@{ text ->
            // 입력값과 필터링하고자 하는 문자열이 다를 경우 콜백 호출되어 필터링 값 설정.
            val filtered=
                text.filter { it.isDigit() }
                    .toString()
            // Input with non-digits is replaced by its digits alone; setText fires this watcher
            // again, and that pass reaches the else branch, which updates the send button.
            if(filtered!=text.toString()&&filtered.isNotEmpty()){
                val etPhone = requireView().findViewById<EditText>(IdConstants.editTextPhoneNumber)
                etPhone.setText(filtered)
                // The cursor goes after the last digit, e.g. at index 4 for "1234".
                etPhone.setSelection(filtered.length)
            }
            else{
                requireView().findViewById<Button>(IdConstants.buttonSendCode).isEnabled = (
                        text.isNotEmpty() &&
                                PhoneValidator.isValid(text)
                        )
            }
        })

        requireView().findViewById<Button>(IdConstants.buttonSendCode)?.setOnClickListener { onSendCodeClicked(it) }
        val etVerificationCode = requireView().findViewById<EditText>(IdConstants.editTextVerifyCode)
        etVerificationCode.addTextChangedListener {txt ->
            requireView().findViewById<Button>(IdConstants.buttonVerify).isEnabled =
                !txt.trim().isBlank()
                        && codeSent
        }
        requireView().findViewById<Button>(IdConstants.buttonVerify).setOnClickListener { onVerifyClicked(it) }
    }

    companion object

}
