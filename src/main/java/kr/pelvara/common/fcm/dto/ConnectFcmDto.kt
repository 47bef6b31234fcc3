/*
 * Carries the event that a chat partner has been matched. Its handle copies the partner's identity
 * into ChatSession, shows a toast with the preferred-gender outcome, and publishes the remaining
 * points on success. It also reports the matching history when one is given, and only then hands
 * over to the base handle. Both chat messages it exposes are system messages: one names the
 * partner's country and one carries the server notice.
 */
package kr.pelvara.common.fcm.dto

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.CountryNames
import app.room.RoomApiProvider
import kr.pelvara.common.R
import kr.pelvara.common.Gender
import kr.pelvara.common.chatting.Message
import common.Common
import core.ChatSession
import bus.RxBus
import events.RemainPointChanged
import java.util.Date

@Keep
class ConnectFcmDto(val userId: Long,
                    val clientType: String,
                    val countryCode: String,
                    val nickname: String,
                    val gender: Gender,
                    private val remainPoint: Int,
                    private val preferGenderResult: PreferGenderResult,
                    private val avatarLink: String,
                    private val matchingHistoryId: Long,
                    private val notice: String) : AbstractFcmDto() {

    override val chatMessage: Message
        get() {
        // stranger_in serves as a format string, filled with the country name looked up from
        // countryCode.
        val countryName = String.format(Common.application.getString(R.string.stranger_in), CountryNames.getCountryName(countryCode))
        return Message(countryName, Message.MessageType.SYSTEM, date = Date())
    }

    /**
     * Built fresh on each read, with the current time as its date.
     */
    val noticeMessage: Message
        get() = Message(notice, Message.MessageType.SYSTEM, date = Date())

    /**
     * Partner identity is stored in ChatSession first so the sender check in super.handle accepts this
     * connect event.
     */
    override fun handle(context: Context, intent: Intent) {
        ChatSession.userId = userId
        ChatSession.nickname = nickname
        ChatSession.otherFcmToken = fromToken
        ChatSession.otherClientType = clientType
        ChatSession.gender = gender.name
        ChatSession.avatarLink = avatarLink
        preferGenderResult.showToast()
        // Remaining points are published on RxBus only after a SUCCESS result.
        if (preferGenderResult == PreferGenderResult.SUCCESS) {
            RxBus.getInstance().post(RemainPointChanged(remainPoint))
        }
        // Zero means there is no history to report. The report is launched but not awaited, so
        // super.handle can run before it finishes.
        if (matchingHistoryId != 0L) {
            // A failed report is printed and does not end the connect.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val api = RoomApiProvider.api()
                    api.reportMatchingHistory(matchingHistoryId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        // Must run last, after ChatSession holds fromToken.
        super.handle(context, intent)
    }

    /**
     * Each constant posts its own toast to the main looper, so showToast can be called from any
     * thread. NONE shows nothing.
     */
    @Keep
    enum class PreferGenderResult {
        SUCCESS {
            override fun showToast() {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(Common.application, R.string.prefer_gender_success, Toast.LENGTH_SHORT).show()
                }
            }
        },
        FAILURE {
            override fun showToast() {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(Common.application, R.string.prefer_gender_failure, Toast.LENGTH_SHORT).show()
                }
            }
        },
        NONE {
            override fun showToast() {

            }
        };

        internal abstract fun showToast()
    }
}
