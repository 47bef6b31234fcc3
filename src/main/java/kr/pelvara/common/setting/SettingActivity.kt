/*
 * Runs a settings screen that holds two kinds of settings. Three switches keep their state on the
 * server: they are read through RoomApiProvider behind a progress dialog, and each change is sent
 * back. Four switches keep their state in Prefs under fixed keys. onCreate fills every switch
 * first and only then attaches its change listener, so filling a switch never calls the handler
 * that writes it back. The language row shows a code from Prefs or from the server, and the user
 * can pick another code from a server list sorted by display name.
 */
package kr.pelvara.common.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import bus.RxBus
import com.google.android.material.switchmaterial.SwitchMaterial
import kr.pelvara.common.BaseActivity
import kr.pelvara.common.R
import dialog.ConfirmDialog
import event.ThemeChangedEvent
import helper.LanguageHelper
import app.room.Prefs
import app.room.RoomApiProvider
import helper.ThemeHelper
import helper.ThemeMode
import app.room.launchWithProgress
import kotlinx.coroutines.launch
import kr.pelvara.common.avatar.AvatarSelectActivity
import kr.pelvara.common.friend.BlockedUserActivity
import kr.pelvara.common.friend.ReportedUserActivity
import kr.pelvara.common.setting.premium.AutoGreetingMessageActivity
import kr.pelvara.common.setting.premium.PremiumSubscriptionActivity
import kr.pelvara.common.utils.versionName
import kr.pelvara.common.utils.showToast
import kr.pelvara.common.utils.showToastText
import kr.pelvara.common.utils.startPaymentActivity
import locale.LocaleHelper
import app.points.ItemListDialog

/**
 * The activity serves as the coroutine scope for launch and keeps no fields of its own, so every
 * handler reads its state again from the views and Prefs.
 */
class SettingActivity : BaseActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        setTitle(R.string.setting)

        // These three switches are filled in when the server call returns, behind the loading
        // dialog, and get their listeners only after it has ended. If it returns no data, they
        // keep the state set by the layout.
        launchWithProgress(this) {
            val userInfo = RoomApiProvider.api().getUserInfo().data
            if (userInfo != null) {
                 findViewById<SwitchMaterial>(R.id.switchUseAlarm).apply {
                    isChecked = userInfo.useAlarm
                }
                findViewById<SwitchMaterial>(R.id.switchUseSearch).apply {
                    isChecked = userInfo.useSearch
                }
                findViewById<SwitchMaterial>(R.id.switchAllowRoomAccept).apply {
                    isChecked = userInfo.useAllowRoomAccept
                }
            }
        }.invokeOnCompletion {
            // invokeOnCompletion runs once the job ends in any way, including failure or
            // cancellation, so the three server switches get their listeners even when the fetch
            // fails.
            findViewById<SwitchMaterial>(R.id.switchUseAlarm).setOnCheckedChangeListener { view, isChecked ->
                onAlarmToggled(this@SettingActivity, view, isChecked)
            }

            findViewById<SwitchMaterial>(R.id.switchUseSearch).setOnCheckedChangeListener { view, isChecked ->
                onSearchToggled(this@SettingActivity, view, isChecked)
            }

            findViewById<SwitchMaterial>(R.id.switchAllowRoomAccept).setOnCheckedChangeListener { view, isChecked ->
                onAllowRoomAcceptToggled(this@SettingActivity, view, isChecked)
            }
        }

        // These local switches are set from Prefs here, and their listeners are attached further
        // down, so setting them calls no handler. With the default false, a key that was never
        // written leaves the switch off.
        findViewById<SwitchMaterial>(R.id.switchDoNotAskGender).apply {
            isChecked = Prefs.getBoolean("do.not.ask.gender", false)
        }

        findViewById<SwitchMaterial>(R.id.switchDoNotVibration).apply {
            isChecked = Prefs.getBoolean("do.not.vibration", false)
        }

        findViewById<SwitchMaterial>(R.id.switchDarkMode).apply {
            // A missing theme.mode key falls back to LIGHT, so the switch is on only when
            // DARK.name was stored. A stored LIGHT.name, or no value at all, leaves it off.
            val themeMode = ThemeMode.LIGHT
            isChecked = Prefs.getString("theme.mode", themeMode.name) == ThemeMode.DARK.name
        }

        findViewById<SwitchMaterial>(R.id.switchSendByEnter).apply {
            isChecked = Prefs.getBoolean("send.by.enter", false)
        }

        setLanguage()

        findViewById<TextView>(R.id.textViewVersion).apply {
            // The label is the version string followed by the version name in brackets, such as
            // "<version text> (1.2.3)" for a versionName of 1.2.3.
            text = "${getString(R.string.version)} (${this@SettingActivity.versionName})"
        }

        findViewById<RelativeLayout>(R.id.relativeLayoutLanguage).setOnClickListener { view ->
            showLanguageDialog(this, view)
        }

        // The local handlers below ignore the value the switch passes in. Each inverts the stored
        // Prefs value instead, so the switch and its key stay in step as long as they start equal.
        findViewById<SwitchMaterial>(R.id.switchDoNotAskGender).setOnCheckedChangeListener { view, isChecked ->
            onAskGenderToggled(this, view, isChecked)
        }

        findViewById<SwitchMaterial>(R.id.switchDoNotVibration).setOnCheckedChangeListener { view, isChecked ->
            onVibrationToggled(this, view, isChecked)
        }

        findViewById<SwitchMaterial>(R.id.switchSendByEnter).setOnCheckedChangeListener { view, isChecked ->
            onSendByEnterToggled(this, view, isChecked)
        }

        findViewById<SwitchMaterial>(R.id.switchDarkMode).setOnCheckedChangeListener { view, isChecked ->
            onThemeToggled(this, view, isChecked)
        }

        findViewById<TextView>(R.id.textViewBlockedUsers).setOnClickListener { view ->
            openBlockedUsers(this, view)
        }

        findViewById<TextView>(R.id.textViewDeleteAccount).setOnClickListener { view ->
            showDeleteAccountDialog(this, view)
        }

        findViewById<TextView>(R.id.textViewReportedUsers).setOnClickListener { view ->
            openReportedUsers(this, view)
        }

        findViewById<TextView>(R.id.textViewPrivacyPolicy).setOnClickListener { view ->
            openPrivacyPolicy(this, view)
        }

        findViewById<TextView>(R.id.textViewEula).setOnClickListener { view ->
            openEula(this, view)
        }

        findViewById<TextView>(R.id.textViewAutoGreeting).setOnClickListener { view ->
            openAutoGreetingSettings(this, view)
        }

        findViewById<TextView>(R.id.textViewPremium).setOnClickListener { view ->
            openPremiumSubscription(this, view)
        }

        findViewById<RelativeLayout>(R.id.relativeLayoutDoNotVibration).setOnClickListener { view ->
            onDoNotVibrationLayoutClick(view)
        }
        findViewById<RelativeLayout>(R.id.relativeLayoutDarkMode).setOnClickListener { view ->
            onDarkModeLayoutClick(view)
        }

        findViewById<RelativeLayout>(R.id.relativeLayoutSearch).setOnClickListener { view ->
            onSearchLayoutClick(view)
        }
        findViewById<RelativeLayout>(R.id.relativeLayoutAskGender).setOnClickListener { view ->
            onAskGenderLayoutClick(view)
        }
        findViewById<TextView>(R.id.textViewVersion).setOnClickListener{ view ->
            onVersionClick(view)
        }
        findViewById<RelativeLayout>(R.id.relativeLayoutAlarm).setOnClickListener { view ->
            onAlarmLayoutClick(view)
        }
        findViewById<RelativeLayout>(R.id.relativeLayoutAllowRoomAccept).setOnClickListener { view ->
            onAllowRoomAcceptLayoutClick(view)
        }
        findViewById<RelativeLayout>(R.id.relativeLayoutAvatar).setOnClickListener { view ->
            openAvatarSelect(this, view)
        }
    }

    // Shows the stored language; without one, the one reported by the server
    private fun setLanguage(){
        // The same key is written by the language dialog and by the server lookup below. A value
        // stored earlier shows at once and stays.
        val lang = Prefs.getString("priority.select.language", null)
        if(lang != null) {
            val displayLang = LanguageHelper.getDisplayLanguage(lang)
            findViewById<TextView>(R.id.textViewSelectedLanguage).text = displayLang
        }
        // This call runs without the progress dialog, so the language row may change after the
        // screen is already visible.
        launch {
            // When nothing is stored yet and the server returns a country, its language code is
            // shown and stored. Otherwise the stored value stays.
            val country = RoomApiProvider.api().getCountry().data
            if (country != null && lang == null) {
                val displayLang = LanguageHelper.getDisplayLanguage(country.languageCode)
                findViewById<TextView>(R.id.textViewSelectedLanguage).text = displayLang
                Prefs.putString("priority.select.language", country.languageCode)
            }
        }
    }

    /**
     * Maps a language code to the name LanguageHelper gives for it. ItemListDialog receives this
     * object together with the raw codes.
     */
    private object LanguageNameMapper : ((String) -> String) {
        override fun invoke(languageCode: String): String {
            return LanguageHelper.getDisplayLanguage(languageCode)
        }
    }

    private fun showLanguageDialog(context: SettingActivity, view: View) {

        context.launchWithProgress(context) {

            // Sorting compares display names, so the list order follows the names the user reads,
            // not the codes. A null list shows no dialog and no message.
            val languages = RoomApiProvider.api().getLanguages().data?.sortedWith(LanguageNameComparator())
            if (languages != null) {

                // The pick callback writes under the same key that setLanguage reads. A chosen
                // code therefore takes priority over the server country on later visits, and the
                // row text changes at once.
                val dialog = ItemListDialog<String>(
                    languages, null, null,
                    { item, index ->
                        Prefs.putString("priority.select.language", item)
                        context.findViewById<TextView>(R.id.textViewSelectedLanguage).text =
                            LanguageHelper.getDisplayLanguage(item)
                    },
                    LanguageNameMapper,
                )
                // The dialog is added through a fragment transaction under a tag. commit schedules
                // the transaction, so the dialog appears once the current main-thread work is
                // done.
                context
                    .supportFragmentManager
                    .beginTransaction()
                    .add(dialog, "selectLanguageDialog")
                    .commit()
            }
        }
    }

    // Orders language codes by their display names
    private class LanguageNameComparator() : Comparator<String> {
        /**
         * compareValues compares the two names as Strings, in code-unit order and with case
         * counted. For example, a name starting with an upper-case letter sorts before one
         * starting with a lower-case letter.
         */
        override fun compare(a: String, b: String): Int {
            return compareValues(
                LanguageHelper.getDisplayLanguage(a),
                LanguageHelper.getDisplayLanguage(b)
            )
        }
    }

    /**
     * The switch is read again inside the coroutine, so the server gets the state the switch has
     * when the coroutine runs, not when the user tapped it. This method does not change the
     * switch, whatever the call returns.
     */
    private fun onAlarmToggled(context: SettingActivity, view: CompoundButton, value: Boolean) {
        context.launchWithProgress(context) {
            val checked = context.findViewById<SwitchMaterial>(R.id.switchUseAlarm).isChecked
            RoomApiProvider.api().updateAlarm(checked)

        }
    }

    /**
     * Same pattern as onAlarmToggled, applied to the search setting.
     */
    private fun onSearchToggled(context: SettingActivity, view: CompoundButton, value: Boolean) {
        context.launchWithProgress(context) {
            val checked = context.findViewById<SwitchMaterial>(R.id.switchUseSearch).isChecked
            RoomApiProvider.api().updateSearch(checked)
        }
    }

    /**
     * Same pattern as onAlarmToggled, applied to accepting rooms.
     */
    private fun onAllowRoomAcceptToggled(context: SettingActivity, view: CompoundButton, value: Boolean) {
        context.launchWithProgress(context) {
            val checked = context.findViewById<SwitchMaterial>(R.id.switchAllowRoomAccept).isChecked
            RoomApiProvider.api().updateAllowRoomAccept(checked)
        }
    }

    /**
     * Worked case: the stored value is false and the user turns the switch on. newState becomes
     * true and the switch already shows true. Setting the same state again calls no listener, and
     * true is then written.
     */
    private fun onSendByEnterToggled(context: SettingActivity, view: CompoundButton, value: Boolean) {
        val doNotSend = Prefs.getBoolean("send.by.enter", false)
        val newState = !doNotSend
        context.findViewById<SwitchMaterial>(R.id.switchSendByEnter).apply {
            isChecked = newState
        }
        Prefs.putBoolean("send.by.enter", newState)
    }

    /**
     * Same inversion as onSendByEnterToggled, under the do.not.vibration key.
     */
    private fun onVibrationToggled(context: SettingActivity, view: CompoundButton, value: Boolean) {
        val doNotAskVibration = Prefs.getBoolean("do.not.vibration", false)
        val newState = !doNotAskVibration
        context.findViewById<SwitchMaterial>(R.id.switchDoNotVibration).apply {
            isChecked = newState
        }
        Prefs.putBoolean("do.not.vibration", newState)
    }

    // Switches from light to dark mode and back
    private fun onThemeToggled(context: SettingActivity, view: CompoundButton, value: Boolean) {
        // The stored mode is compared with LIGHT, so newState is true when the stored mode is
        // LIGHT or missing. A stored LIGHT therefore becomes DARK and the switch turns on. A
        // stored DARK gives false, so LIGHT is written and the switch turns off.
        val themeMode = ThemeMode.LIGHT
        val isChecked = Prefs.getString("theme.mode", themeMode.name) == themeMode.name
        val newState = isChecked
        context.findViewById<SwitchMaterial>(R.id.switchDarkMode).apply {
            this.isChecked = newState
        }
        Prefs.putString("theme.mode", when(newState) {
            true -> ThemeMode.DARK.name
            false -> ThemeMode.LIGHT.name
        })
        // This runs after the Prefs write, so anything ThemeHelper.update reads from theme.mode is
        // already the new mode. The RxBus event then reaches any subscriber listening for
        // ThemeChangedEvent.
        ThemeHelper.update()
        RxBus.getInstance().post(ThemeChangedEvent())
    }

    /**
     * Same inversion as onSendByEnterToggled, under the do.not.ask.gender key.
     */
    private fun onAskGenderToggled(context: SettingActivity, view: CompoundButton, value: Boolean) {
        val doNotAskGender = Prefs.getBoolean("do.not.ask.gender", false)
        val newState = !doNotAskGender
        context.findViewById<SwitchMaterial>(R.id.switchDoNotAskGender).apply {
            isChecked = newState
        }
        Prefs.putBoolean("do.not.ask.gender", newState)
    }

    private fun onDoNotVibrationLayoutClick(view: View) {
    }

    private fun onDarkModeLayoutClick(view: View) {

    }

    private fun onSearchLayoutClick(view: View) {

    }

    private fun onAskGenderLayoutClick(view: View) {}
    private fun onVersionClick(view: View) {}
    private fun onAlarmLayoutClick(view: View) {}
    private fun onAllowRoomAcceptLayoutClick(view: View) {}

    private fun openReportedUsers(context: SettingActivity, view: View) {
        startActivity(Intent(this@SettingActivity, ReportedUserActivity::class.java))
    }

    // Only premium users may edit the auto greeting; others are sent to the payment screen
    private fun openAutoGreetingSettings(context: SettingActivity, view: View) {
        // Premium status is fetched fresh on every tap, not cached. A null user info leaves the
        // screen unchanged and shows no message.
        context.launchWithProgress(context) {
            val userInfo = RoomApiProvider.api().getUserInfo().data
            if (userInfo != null) {
                if(userInfo.premium.not()) {
                    val hint = getString(R.string.only_premium)
                    context.showToastText(hint)
                    // A non-premium user gets the toast and the payment screen instead of the
                    // greeting screen, and nothing more runs in the block.
                    context.startPaymentActivity()
                    return@launchWithProgress
                } else {
                    startActivity(Intent(this@SettingActivity, AutoGreetingMessageActivity::class.java))
                }
            }
        }
    }

    private fun openPremiumSubscription(context: SettingActivity, view: View) {
        startActivity(Intent(this@SettingActivity, PremiumSubscriptionActivity::class.java))
    }

    private fun openAvatarSelect(context: SettingActivity, view: View) {
        startActivity(Intent(this@SettingActivity, AvatarSelectActivity::class.java))
    }

    private fun openBlockedUsers(context: SettingActivity, view: View) {
        startActivity(Intent(this@SettingActivity, BlockedUserActivity::class.java))
    }

    private fun openEula(context: SettingActivity, view: View) {
        // Only the language part of the locale is compared. Any Korean locale, whatever its
        // region, gets the first page, and every other language gets the second.
        val uri = when(LocaleHelper.getLocale().language) {
            "ko" -> "https://static.example/policy/eula.html"
            else -> "https://static.example/policy/eula-last.html"
        }
        // ACTION_VIEW with a web address hands the page to whichever installed app handles such
        // links.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(uri)
        }
        startActivity(intent)
    }

    private fun openPrivacyPolicy(context: SettingActivity, view: View) {
        // Chooses the page by the same language rule as openEula, with its own pair of pages.
        val uri = when(LocaleHelper.getLocale().language) {
            "ko" -> "https://static.example/policy/privacy.html"
            else -> "https://static.example/policy/privacy-en.html"
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(uri)
        }
        startActivity(intent)
    }

    private fun showDeleteAccountDialog(context: SettingActivity, view: View) {
        // setOnConfirm passes true only when the user confirms. Any other answer closes the dialog
        // and does nothing.
        val deleteAccountDialog = ConfirmDialog().apply {
            setOnConfirm {
                if (it) {
                    // launchWithProgress is started with the dialog as its receiver and the
                    // activity as its argument, so the request is tied to the dialog rather than
                    // to the screen.
                    this@apply.launchWithProgress(context) {
                        val data = RoomApiProvider.api().deleteAccount().data
                        if (data != null) {
                            context.showToast(
                                R.string.account_deleted
                            )
                            // A non-null reply is taken as success. finishAffinity then closes
                            // this activity and every activity below it in the task that shares
                            // its affinity. A null reply leaves everything open with no message.
                            ActivityCompat.finishAffinity(context)
                        }
                    }
                }

            }
        }
        // The confirm dialog is added by tag through the activity's fragment manager, in the same
        // way as the language dialog.
        context.supportFragmentManager
            .beginTransaction()
            .add(deleteAccountDialog, "deleteAccountDialog")
            .commit()
    }
}
