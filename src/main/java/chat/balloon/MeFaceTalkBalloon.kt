/*
 * Binds an outgoing face-talk message to its balloon: shows send time, read mark and error state,
 * and wires two taps. Tapping the error icon resets the message to in-progress, redraws the list
 * and resends the message in a coroutine on the host activity. Tapping the label asks for
 * microphone and camera permissions and, if they are granted, opens a description dialog for the
 * message's room. The host context is cast to BaseActivity, FragmentActivity and
 * RxAppCompatActivity, so it must be all three or these taps throw.
 */
package chat.balloon

import com.tbruyelle.rxpermissions3.RxPermissions

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import kr.pelvara.common.BaseActivity
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.messaging.MessageUtils
import app.talk.dialog.TwilioFaceTalkDescriptionDialog
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import kotlinx.coroutines.launch
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.utils.showToast
import java.util.Date

class MeFaceTalkBalloon(parentView: View, notifyDataSetChanged: () -> Unit) :
    BaseBalloon(parentView, IdConstants.layoutMeFaceTalk, notifyDataSetChanged) {

    private val readCheckView: ImageView = parentView.findViewById(IdConstants.imageViewFaceTalkReadCheck)
    private val sentAtText: TextView = parentView.findViewById(IdConstants.textViewFaceTalkSentAt)
    private val meLabel: TextView = parentView.findViewById(IdConstants.textViewFaceTalkMe)
    private val errorIcon: ImageView = parentView.findViewById(IdConstants.imageViewFaceTalkError)

    override fun render(message: Message) {
        showSentAt(sentAtText)
        showReadCheck(readCheckView)
        showError(errorIcon)

        // Listeners are set again on every render, so they capture the message now bound. The
        // flags are reset and the list is redrawn before the resend, so the balloon shows progress
        // instead of the error while the send runs.
        errorIcon.setOnClickListener {
            message.progress = true
            message.error = false
            message.sentAt = Date()
            notifyDataSetChanged()

            (layout.context as BaseActivity).launch {
                // The same refresh callback is passed for both callback parameters, so the list is
                // redrawn whichever one the sender calls.
                MessageUtils.sendFaceTalkMessage(layout.context, message, notifyDataSetChanged,
                    notifyDataSetChanged)
            }
        }

        meLabel.setOnClickListener {
            (layout.context as FragmentActivity).let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA)
                    .subscribe { granted ->
                        if (granted) {
                            // RxPermissions emits true only when every requested permission is
                            // granted. The room name is force-unwrapped, so a message without one
                            // throws here.
                            val dialog = TwilioFaceTalkDescriptionDialog()
                            dialog.setSubscribed(true)
                            dialog.setRoomName(message.twilioRoomName!!)
                            (layout.context as RxAppCompatActivity)
                                .supportFragmentManager.beginTransaction().add(dialog, "twilioFacetalkDescriptionDialog")
                                .commit()

                        } else {
                            layout.context.showToast(StringIdConstants.permissionDenied)
                        }
                    }
            }
        }
    }

    override fun accepts(messageType: Message.MessageType): Boolean {
        return Message.MessageType.ME_FACE_TALK == messageType
    }
}
