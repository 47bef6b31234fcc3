/*
 * Binds an audio message from the other party, showing its receive time and opening a playback
 * dialog for its media URI when the text is tapped.
 */
package chat.balloon

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.audio.PlaybackDialog
import kr.pelvara.common.R
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import java.text.SimpleDateFormat

class OtherAudioBalloon(parentView: View, notifyDataSetChanged: () -> Unit) : BaseBalloon(parentView, R.layout.other_audio_balloon, notifyDataSetChanged) {
  private val audioMessageText = parentView.findViewById<TextView>(R.id.textViewAudioMessageOther)
  private val audioReceivedAt = parentView.findViewById<TextView>(R.id.textViewOtherAudioReceivedAt)

  override fun bind(message: Message) = bindContent(message)

  override fun accepts(messageType: MessageType) = MessageType.OTHER_AUDIO == messageType

  fun bindContent(message: Message) {
    // The pattern "a hh:mm" puts the AM/PM marker first, then a 12-hour clock, so 15:07 becomes PM
    // 03:07 in an English locale. sentAt!! throws if the time is missing.
    audioReceivedAt.text = SimpleDateFormat("a hh:mm").format(message.sentAt!!)
    audioMessageText.setOnClickListener {
      PlaybackDialog(message.mediaEntity!!.uri).let { dialog ->
        (layout.context as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(dialog, "GenderSelectDialog")
            .commit()
      }
    }
  }
}
