/*
 * Renders a chat balloon for disconnect messages as an underlined prompt built from a string
 * resource and the formatted session nickname. Tapping it fetches the current user's info in a
 * coroutine on the main dispatcher through launchWithProgress. When data comes back, it opens a
 * mail dialog addressed to the session's user id, added through the hosting activity's fragment
 * manager.
 */
package chat.balloon

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import common.Common
import core.ChatSession
import app.dialog.SendMailDialog
import app.room.RoomApiProvider
import app.room.RoomUtils
import app.room.launchWithProgress
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kr.pelvara.common.R
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType

class DisconnectBalloon(parentView: View, notifyDataSetChanged: () -> Unit) : BaseBalloon(parentView, R.layout.disconnect_balloon, notifyDataSetChanged) {
  private val disconnectText = parentView.findViewById<TextView>(R.id.textViewDisconnect)

  override fun bind(message: Message) = bindContent(message)

  override fun accepts(messageType: MessageType) = MessageType.DISCONNECT == messageType

  fun bindContent(message: Message) {
    disconnectText.text = SpannableString(
        String.format(
            Common.application.getString(R.string.recommend_mail),
            RoomUtils.format(ChatSession.nickname)
        )
    ).apply {
      // The span runs from index 0 to the full text length with no flags, so the whole prompt is
      // underlined and reads as tappable.
      setSpan(UnderlineSpan(), 0, length, 0)
    }

    // Loads the current user and offers the mail dialog once it is available
    disconnectText.setOnClickListener {
      CoroutineScope(Dispatchers.Main).launchWithProgress(context = layout.context) {
        RoomApiProvider.api().getUserInfo().let { response ->
          val user = response.data
          // A response without data shows nothing; ChatSession.userId!! below throws if the
          // session holds no user id.
          if (user != null) {
            SendMailDialog().also {
              it.recipientId = ChatSession.userId!!
              it.user = user
            }.let { dialog ->
              (layout.context as RxAppCompatActivity).supportFragmentManager.beginTransaction()
                  .add(dialog, "SendMailDialog")
                  .commit()
            }
          }
        }
      }
    }
  }
}
