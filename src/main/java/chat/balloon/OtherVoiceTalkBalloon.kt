/*
 * Renders a received voice-talk invitation with its time. On tap it requests the microphone
 * permission before opening the voice-talk dialog for the message's room. A denied request ends
 * with a toast. A granted one builds the dialog, marks it subscribed, gives it the room name and
 * adds it through the activity's fragment manager. The hosting context is cast to both
 * FragmentActivity and RxAppCompatActivity, so it must be both.
 */
package chat.balloon

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.talk.dialog.TwilioVoiceTalkDescriptionDialog
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import kr.pelvara.common.utils.showToast
import com.tbruyelle.rxpermissions3.RxPermissions
import java.text.SimpleDateFormat

class OtherVoiceTalkBalloon(parentView: View, notifyDataSetChanged: () -> Unit) : BaseBalloon(parentView, IdConstants.balloon_other_voice_talk, notifyDataSetChanged) {

    private val voiceTalkText = parentView.findViewById<TextView>(IdConstants.textViewVoiceTalkOther)
    private val receivedAtText = parentView.findViewById<TextView>(IdConstants.textViewOtherTextReceivedAt)

    override fun bind(privateMessage: Message) {
        loadView(privateMessage)
    }

    override fun accepts(messageType: MessageType): Boolean {
        return MessageType.OTHER_VOICE_TALK == messageType
    }

    fun loadView(message: Message) {
        // The pattern puts the AM/PM marker before 12-hour hours and minutes, e.g. "PM 03:07" in
        // an English locale. A new formatter is made on every bind.
        val receivedDateFormat = SimpleDateFormat("a hh:mm")

        receivedAtText.text = receivedDateFormat.format(message.sentAt!!)
        voiceTalkText.setOnClickListener {
            RxPermissions(layout!!.context as FragmentActivity).request(Manifest.permission.RECORD_AUDIO).subscribe { allowed ->
                if (false == allowed) {
                    layout!!.context.showToast(StringIdConstants.record_audio_permission_required)
                    return@subscribe
                }
                val twilioVoiceTalkDescriptionDialog = TwilioVoiceTalkDescriptionDialog()
                twilioVoiceTalkDescriptionDialog.setSubscribed(true)
                // This throws if the message has no room name, even though the permission was
                // already granted.
                twilioVoiceTalkDescriptionDialog.setRoomName(message.twilioRoomName!!)
                (layout!!.context as RxAppCompatActivity).supportFragmentManager.beginTransaction()
                        .add(twilioVoiceTalkDescriptionDialog, "twilioVoicetalkDescriptionDialog")
                        .commit()
            }
        }
    }
}
