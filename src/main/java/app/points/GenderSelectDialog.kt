/*
 * Shows a dialog that asks for the user's own gender and a preferred gender, then hands both to
 * onResultCallback. onViewCreated restores the last choices from Prefs and wires the controls, and
 * can answer at once when the user chose not to be asked again. onResume loads the user's info
 * from the server to show the point balance, the rewarded-ad link and, during a free period, a
 * per-second countdown. The countdown subscription also serves as the free-mode flag that
 * onConfirmClicked reads, and point holds the balance it checks. onPause disposes the countdown,
 * so the ticks stop while paused and restart from fresh server data.
 */
package app.points

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.resources.Colors
import app.resources.Drawables
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.RoomApiProvider
import app.room.Prefs
import app.user.UserManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.launch
import kr.pelvara.common.Gender
import kr.pelvara.common.utils.getColorCompat
import kr.pelvara.common.utils.showLoadingDialog
import kr.pelvara.common.utils.showToast
import kr.pelvara.common.utils.showToastText
import kr.pelvara.common.utils.startPaymentActivity
import java.text.NumberFormat
import java.util.concurrent.TimeUnit

class GenderSelectDialog : BaseDialogFragment() {

    init {
        setLayoutResId(DialogType.dialog_gender_select)
    }

    /**
     * Non-null and not yet disposed only while a free period is counting down, which
     * onConfirmClicked takes to mean that no points are needed.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * Receives the user's own gender, the preferred gender (UNKNOWN when "any" is chosen) and this
     * dialog, so the caller decides when to dismiss it; the default does nothing.
     */
    var onResultCallback: (Gender, Gender, BaseDialogFragment) -> Unit = { _, _, _ -> }

    /**
     * Seconds counted since the current countdown started; onResume resets it to zero each time it
     * starts a new one.
     */
    private var elapsedSeconds = 0
    /**
     * Point balance from the last getUserInfo call; it stays 0 until that call returns, so a
     * confirm outside free mode before then is treated as having no points.
     */
    private var point = 0

    @Override
    override fun onPause() {
        super.onPause()
        // Stops the per-second ticks while paused so the subscriber never calls requireView on a
        // view that may be gone; onResume counts again from the fresh server value.
        countdownDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()

        // With this flag set, onViewCreated may already have answered with the stored gender, so
        // no server data or countdown is loaded.
        if (Prefs.getBoolean("do.not.ask.gender", false)) {
            return
        }

        launch {
            // A response without data leaves the dialog as laid out, with no balance or countdown
            // shown.
            val dto = RoomApiProvider.api().getUserInfo().data ?: return@launch
            val rewardView = requireView().findViewById<AppCompatTextView>(IdConstants.textViewRewardAd)
            rewardView.visibility = if (dto.viewAd) View.VISIBLE else View.INVISIBLE
            rewardView.text = SpannableString(getString(StringIdConstants.watch_reward_ad) + " (${dto.admobReward}P)").apply {
                setSpan(UnderlineSpan(), 0, length, 0)
            }
            point = dto.point
            setFreeMode(dto.freeUntilSeconds > 0)

            if (dto.freeUntilSeconds <= 0) {
                requireView().findViewById<TextView>(IdConstants.textViewPoint).text = NumberFormat.getInstance().format(point)
                return@launch
            }

            requireView().findViewById<TextView>(IdConstants.textViewFreeRemain).text =
                getString(StringIdConstants.gender_select_remain_seconds).format(
                    NumberFormat.getInstance().format(dto.freeUntilSeconds)
                )
            // Emits the initial remaining seconds once per second; each tick counts one more elapsed second
            elapsedSeconds = 0
            // With freeUntilSeconds 3, the ticks show 2, 1 and 0 and raise elapsedSeconds to 3;
            // the fourth tick finds 3 - 3 = 0 remaining, so the countdown ends about four seconds
            // in and the point balance appears.
            countdownDisposable = Observable.just(dto.freeUntilSeconds)
                .delay(1, TimeUnit.SECONDS)
                .repeat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val remainSeconds = it - elapsedSeconds
                    if (remainSeconds <= 0) {
                        // Disposing here both stops the ticks and tells onConfirmClicked that the
                        // free period is over.
                        countdownDisposable?.dispose()
                        setFreeMode(false)
                        requireView().findViewById<TextView>(IdConstants.textViewPoint).text = NumberFormat.getInstance().format(point)
                        return@subscribe
                    }

                    // The pre-increment makes the shown value one second lower than the remainder
                    // checked above.
                    val time = getString(StringIdConstants.gender_select_remain_seconds).format(NumberFormat.getInstance().format(it - ++elapsedSeconds))
                    requireView().findViewById<TextView>(IdConstants.textViewFreeRemain).text = time
                }
        }
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gender.valueOf throws if a stored name is not a Gender constant.
        val lastGender = Prefs.getString("last.gender2", Gender.UNKNOWN.name).let { Gender.valueOf(it) }
        val lastPerferGender = Prefs.getString("last.perfer.gender", Gender.UNKNOWN.name).let { Gender.valueOf(it) }
        // Answers immediately with the saved gender and UNKNOWN as the preference, and skips the
        // rest of the setup.
        if (Prefs.getBoolean("do.not.ask.gender", false) && lastGender != Gender.UNKNOWN) {
            onResultCallback(lastGender, Gender.UNKNOWN, this)
            return
        }

        // Once a gender has been saved, the own-gender section is hidden, but its buttons are
        // still checked below, so onConfirmClicked reads the saved choice from the hidden group.
        if (Prefs.contains("last.gender2")) {
            requireView().findViewById<TextView>(IdConstants.textViewMyGenderTitle).visibility = View.GONE
            requireView().findViewById<RadioGroup>(IdConstants.radioGroupMyGender).visibility = View.GONE
            requireView().findViewById<TextView>(IdConstants.textViewMyGenderDescription).visibility = View.GONE
        }

        // With nothing saved, no own-gender button is checked and the "any" preference button is
        // checked.
        requireView().findViewById<RadioButton>(IdConstants.radioButtonMyMale).also {
            it.isChecked = (lastGender == Gender.MALE)
            it.setButtonDrawable(Drawables.selector_male)
        }
        requireView().findViewById<RadioButton>(IdConstants.radioButtonMyFemale).also {
            it.isChecked = (lastGender == Gender.FEMALE)
            it.setButtonDrawable(Drawables.selector_female)
        }
        requireView().findViewById<RadioButton>(IdConstants.radioButtonPreferMale).also {
            it.isChecked = (lastPerferGender == Gender.MALE)
            it.setButtonDrawable(Drawables.selector_prefer_male)
        }
        requireView().findViewById<RadioButton>(IdConstants.radioButtonPreferFemale).also {
            it.isChecked = (lastPerferGender == Gender.FEMALE)
            it.setButtonDrawable(Drawables.selector_prefer_female)
        }
        requireView().findViewById<RadioButton>(IdConstants.radioButtonPreferAny).also {
            it.isChecked = (lastPerferGender == Gender.UNKNOWN)
            it.setButtonDrawable(Drawables.selector_prefer_any)
        }
        requireView().findViewById<AppCompatTextView>(IdConstants.textViewRewardAd).setOnClickListener { showRewardedAd(it) }
        requireView().findViewById<AppCompatButton>(IdConstants.buttonCharge).setOnClickListener(::openSettings)
        requireView().findViewById<CheckBox>(IdConstants.checkBoxDoNotAsk).setOnCheckedChangeListener(::onDoNotAskChanged)
        requireView().findViewById<AppCompatButton>(IdConstants.buttonConfirm).setOnClickListener(::onConfirmClicked)
    }

    private fun showRewardedAd(view: View) {
        // The loading dialog is dismissed in both load callbacks.
        val dialog = requireActivity().showLoadingDialog(false)
        RewardedAd.load(requireContext(), getString(StringIdConstants.admob_reward_ad_unit_id), AdRequest.Builder().build(), object : RewardedAdLoadCallback() {

            override fun onAdFailedToLoad(adError: LoadAdError) {
                dialog.dismiss()
                val context = requireActivity()

                // Maps the ad error code to a message; request and setup errors are also sent to
                // the server through sendLog in a separate coroutine while the toast is shown.
                context.showToastText(requireActivity().getString(when (adError.code) {
                    AdRequest.ERROR_CODE_INTERNAL_ERROR,
                    AdRequest.ERROR_CODE_INVALID_REQUEST,
                    AdRequest.ERROR_CODE_APP_ID_MISSING,
                    AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH,
                    AdRequest.ERROR_CODE_INVALID_AD_STRING -> {
                        launch {
                            RoomApiProvider.api().sendLog(mapOf(
                                "type" to "admob reward",
                                "code" to adError.code.toString(),
                                "message" to adError.message,
                                "domain" to adError.domain,
                            ))
                        }
                        StringIdConstants.ad_load_error
                    }
                    AdRequest.ERROR_CODE_NETWORK_ERROR -> StringIdConstants.ad_network_error
                    AdRequest.ERROR_CODE_NO_FILL,
                    AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> StringIdConstants.ad_no_fill
                    else -> 0
                }))
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                // Recolors the link to mark the ad as ready before it is shown.
                requireView().findViewById<AppCompatTextView>(IdConstants.textViewRewardAd).setTextColor(
                    requireActivity().getColorCompat(Colors.reward_ad_ready)
                )
                dialog.dismiss()
                // The custom data joins the user key and a string resource with a hyphen, and it
                // is set before show so that it applies to this showing.
                rewardedAd.setServerSideVerificationOptions(
                    ServerSideVerificationOptions.Builder()
                        .setCustomData("${UserManager.userKey()}-${getString(StringIdConstants.admob_reward_custom_data)}")
                        .build()
                )
                // The reward callback is empty, so this dialog grants nothing itself.
                rewardedAd.show(requireActivity()) { }
            }
        })
    }

    private fun openSettings(view: View) {
        // This dialog stays open, so when the user returns, onResume reloads the point balance.
        requireContext().startPaymentActivity()
    }

    private fun onDoNotAskChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) requireContext().showToast(StringIdConstants.do_not_ask_gender_notice)
        // Stored at once, so the next time the dialog is created it answers with the saved gender
        // without showing the choices, if a gender was saved.
        Prefs.putBoolean("do.not.ask.gender", isChecked)
    }

    private fun onConfirmClicked(view: View) {
        // An unchecked group returns -1 as the checked id, which falls to UNKNOWN.
        val gender = when (requireView().findViewById<RadioGroup>(IdConstants.radioGroupMyGender).checkedRadioButtonId) {
            IdConstants.radioButtonMyMale -> Gender.MALE
            IdConstants.radioButtonMyFemale -> Gender.FEMALE
            else -> Gender.UNKNOWN
        }
        if (gender == Gender.UNKNOWN) {
            Toast.makeText(context, StringIdConstants.select_your_gender, Toast.LENGTH_SHORT).show()
            return
        } else {
            val perferGender = when (requireView().findViewById<RadioGroup>(IdConstants.radioGroupPreferGender).checkedRadioButtonId) {
                IdConstants.radioButtonPreferMale -> Gender.MALE
                IdConstants.radioButtonPreferFemale -> Gender.FEMALE
                else -> Gender.UNKNOWN
            }

            // Both choices are saved before the point check, so they are kept even when
            // confirmation is refused for lack of points.
            Prefs.putString("last.gender2", gender.name)
            Prefs.putString("last.perfer.gender", perferGender.name)

            // A live countdown means the free period is still running, so any preference is
            // accepted; a null or disposed subscription falls through to the point check.
            if (countdownDisposable?.isDisposed == false) {
                onResultCallback(gender, perferGender, this)
            } else {
                // Outside the free period, a preferred gender needs at least 10 points
                if (perferGender != Gender.UNKNOWN && point < 10) {
                    requireContext().showToast(StringIdConstants.not_enough_point)
                    return
                }

                onResultCallback(gender, perferGender, this)
            }
        }
    }

    private fun setFreeMode(mode: Boolean) {
        // In free mode only the remaining-time text shows; otherwise the point info and balance
        // layout show and the remaining-time text is removed from the layout.
        requireView().findViewById<TextView>(IdConstants.textViewFreeRemain).visibility = if (mode) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(IdConstants.textViewPointInfo).visibility = if (mode) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(IdConstants.layoutPoint).visibility = if (mode) View.GONE else View.VISIBLE
    }
}
