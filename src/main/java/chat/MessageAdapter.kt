/*
 * Backs a ListView of chat messages: messages are appended or inserted into the list, and each
 * change triggers a redraw. A row's view type is its message type's ordinal, so a recycled row
 * always comes back for the same type, and the balloon kept in its tag can show the new message.
 * Balloons receive a refresh callback that redraws the whole list.
 */
package chat

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import chat.balloon.BaseBalloon
import chat.balloon.DisconnectBalloon
import chat.balloon.MeAudioBalloon
import chat.balloon.MeFaceTalkBalloon
import chat.balloon.MeImageBalloon
import chat.balloon.MeImageTimeoutBalloon
import chat.balloon.MeTextBalloon
import chat.balloon.MeVideoBalloon
import chat.balloon.OtherAudioBalloon
import chat.balloon.OtherFaceTalkBalloon
import chat.balloon.OtherImageBalloon
import chat.balloon.OtherImageTimeoutBalloon
import chat.balloon.OtherTextBalloon
import chat.balloon.OtherVideoBalloon
import chat.balloon.OtherVoiceTalkBalloon
import chat.balloon.SystemBalloon
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType

/** The conversation's rows, each shown by the balloon of its message type. */
class MessageAdapter(private val context: Context) : BaseAdapter() {
    /**
     * This list is public and mutable, so direct changes to it need notifyDataSetChanged
     * afterwards.
     */
    val items = mutableListOf<Message>()

    val lastItem: Message?
        get() = items.lastOrNull()

    private val refresh: () -> Unit = { notifyDataSetChanged() }

    /**
     * Types with no case here, among them SYSTEM, UNKNOWN and ME_VOICE_TALK, fall through to
     * SystemBalloon.
     */
    private fun createBalloon(type: MessageType, row: View): BaseBalloon = when (type) {
        MessageType.DISCONNECT -> DisconnectBalloon(row, refresh)
        MessageType.ME_TEXT -> MeTextBalloon(row, refresh)
        MessageType.ME_IMAGE -> MeImageBalloon(row, refresh)
        MessageType.ME_IMAGE_TIME_OUT -> MeImageTimeoutBalloon(row, refresh)
        MessageType.ME_VIDEO -> MeVideoBalloon(row, refresh)
        MessageType.ME_AUDIO -> MeAudioBalloon(row, refresh)
        MessageType.ME_FACE_TALK -> MeFaceTalkBalloon(row, refresh)
        MessageType.OTHER_TEXT -> OtherTextBalloon(row, refresh)
        MessageType.OTHER_IMAGE -> OtherImageBalloon(row, refresh)
        MessageType.OTHER_IMAGE_TIME_OUT -> OtherImageTimeoutBalloon(row, refresh)
        MessageType.OTHER_VIDEO -> OtherVideoBalloon(row, refresh)
        MessageType.OTHER_AUDIO -> OtherAudioBalloon(row, refresh)
        MessageType.OTHER_FACE_TALK -> OtherFaceTalkBalloon(row, refresh)
        MessageType.OTHER_VOICE_TALK -> OtherVoiceTalkBalloon(row, refresh)
        else -> SystemBalloon(row, refresh)
    }

    fun add(message: Message) {
        items += message
        notifyDataSetChanged()
    }

    /**
     * Inserts at index: with 3 items, index 0 places the new messages first and index 3 appends
     * them.
     */
    fun addAll(index: Int, messages: List<Message>) {
        items.addAll(index, messages)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): Any = items[position]

    /**
     * Ids are positions, so they shift whenever messages are inserted ahead of them.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * There is one view type per MessageType value, so every ordinal returned below is in range.
     */
    override fun getViewTypeCount() = MessageType.values().size

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val message = items[position]
        // A new row is an empty FrameLayout; the balloon inflates its layout into it and is kept
        // as the row's tag.
        val row = convertView ?: FrameLayout(context).also { it.tag = createBalloon(message.type, it) }
        (row.tag as BaseBalloon).show(message)
        return row
    }
}
