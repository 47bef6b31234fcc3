/*
 * Binds the current user's own audio message, showing its send time, read state and error state,
 * and wires two taps. The error icon retries the send: it resets the message to an in-progress
 * state, refreshes the list, then sends again in the activity's coroutine scope. Tapping the
 * message text opens a playback dialog for the message's media URI.
 */
package chat.balloon

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.audio.PlaybackDialog
import app.messaging.MessageUtils
import kotlinx.coroutines.launch
import kr.pelvara.common.BaseActivity
import kr.pelvara.common.R
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import java.util.Date

class MeAudioBalloon(parentView: View, dataSetChanged: () -> Unit) :
  BaseBalloon(parentView, R.layout.me_audio_balloon, dataSetChanged) {
  private val readCheckIcon = parentView.findViewById<ImageView>(R.id.imageViewAudioReadCheck)
  private val audioMessageText = parentView.findViewById<TextView>(R.id.textViewAudioMessageMe)
  private val sentAtText = parentView.findViewById<TextView>(R.id.textViewAudioSentAt)
  private val errorIcon = parentView.findViewById<ImageView>(R.id.imageViewAudioError)

  override fun bind(message: Message) = bindContent(message)

  override fun accepts(messageType: MessageType) = MessageType.ME_AUDIO == messageType

  fun bindContent(message: Message) {
    errorIcon.visibility = if (message.error) View.VISIBLE else View.GONE
    showSentAt(sentAtText)
    showReadCheck(readCheckIcon)
    showError(errorIcon)

    // Retries sending a failed audio message
    errorIcon.setOnClickListener {
      // Progress is turned on, the error is cleared and a new send time is set before
      // notifyDataSetChanged, so the list redraws the pending state before the send starts.
      message.progress = true
      message.error = false
      message.sentAt = Date()
      notifyDataSetChanged()

      (layout.context as BaseActivity).launch {
        // Success and failure both trigger the same list refresh callback. The cast above requires
        // the hosting activity to be a BaseActivity.
        MessageUtils.sendAudioMessage(
          context = layout.context,
          message = message,
          onSuccess = notifyDataSetChanged,
          onFailure = notifyDataSetChanged
        )
      }
    }

    audioMessageText.setOnClickListener {
      PlaybackDialog(message.mediaEntity!!.uri).let { dialog ->
        (layout.context as FragmentActivity).supportFragmentManager.beginTransaction()
          .add(dialog, "GenderSelectDialog")
          .commit()
      }
    }
  }
}
