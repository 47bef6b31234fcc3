/*
 * Binds a face-talk invitation from the other party and shows its receive time. Tapping it
 * requests microphone and camera permissions through RxPermissions. If they are refused, a toast
 * is shown. Otherwise a description dialog opens for the room named in the message, added through
 * the activity's fragment manager.
 */
package chat.balloon

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.talk.dialog.TwilioFaceTalkDescriptionDialog
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.text.SimpleDateFormat
import kr.pelvara.common.R
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import kr.pelvara.common.utils.showToast

class OtherFaceTalkBalloon(parentView: View, notifyDataSetChanged: () -> Unit) :
  BaseBalloon(parentView, R.layout.other_facetalk_balloon, notifyDataSetChanged) {
  private val receivedAtText = parentView.findViewById<TextView>(R.id.textViewOtherTextReceivedAt)
  private val faceTalkText = parentView.findViewById<TextView>(R.id.textViewFaceTalkOther)

  override fun bind(message: Message) = bindContent(message)

  override fun accepts(messageType: MessageType) = MessageType.OTHER_FACE_TALK == messageType

  fun bindContent(message: Message) {
    receivedAtText.text = SimpleDateFormat("a hh:mm").format(message.sentAt!!)
    // Joining a face talk needs microphone and camera access
    faceTalkText.setOnClickListener {
      // RxPermissions emits one combined result for this request, true only if every listed
      // permission was granted, so denying either one stops at the toast.
      RxPermissions(layout.context as FragmentActivity)
        .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        .subscribe { granted ->
          if (!granted) {
            layout.context.showToast(R.string.permission_acceptance_screen)
            return@subscribe
          }

          TwilioFaceTalkDescriptionDialog().also {
            it.setSubscribed(true)
            // The dialog is marked subscribed and given the message's room name; a missing room
            // name throws on the !! before the dialog is shown.
            it.setRoomName(message.twilioRoomName!!)
          }.let { dialog ->
            (layout.context as RxAppCompatActivity).supportFragmentManager.beginTransaction()
              .add(dialog, "twilioFacetalkDescriptionDialog")
              .commit()
          }
        }
    }
  }
}
