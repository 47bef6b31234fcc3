package chat.balloon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import kr.pelvara.common.chatting.Message
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One kind of chat balloon: inflates its layout into the row given and shows the messages of the
 * types it accepts.
 */
abstract class BaseBalloon(parentView: View, layoutRes: Int, protected val notifyDataSetChanged: () -> Unit) {
    /**
     * With attachToRoot true, inflate returns parentView, so layout is the row itself, not the
     * inflated root.
     */
    val layout: View = LayoutInflater.from(parentView.context).inflate(layoutRes, parentView as ViewGroup, true)

    /**
     * This keeps the last shown message for the show* helpers.
     */
    private var message: Message? = null

    abstract fun accepts(messageType: Message.MessageType): Boolean

    /** Shows message in this balloon. */
    fun show(message: Message) {
        // It is set before bind so helpers called from bind see this message.
        this.message = message
        bind(message)
    }

    open fun bind(message: Message) = render(message)

    open fun render(message: Message) {}

    /** The sent time, hidden while the message is on its way. */
    protected fun showSentAt(view: TextView) {
        val sentAt = message?.sentAt
        view.visibility = if (message?.progress == true || sentAt == null) View.GONE else View.VISIBLE
        // The am/pm marker comes first; for example, 14:05 shows as "PM 02:05" in English.
        if (sentAt != null) view.text = SimpleDateFormat("a hh:mm", Locale.getDefault()).format(sentAt)
    }

    protected fun showReadCheck(view: ImageView) {
        // An error hides the read check even when read is true.
        view.visibility = if (message?.read == true && message?.error != true) View.VISIBLE else View.GONE
    }

    protected fun showError(view: ImageView) {
        view.visibility = if (message?.error == true) View.VISIBLE else View.GONE
    }
}
