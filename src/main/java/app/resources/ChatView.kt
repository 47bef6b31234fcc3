/*
 * Screen-side operations for a conversation: adding messages and clearing input, typing hints,
 * chat start, end and connection events, status changes, read marks and the current-room check.
 */
package app.resources

import kr.pelvara.common.ChattingActivity
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.fcm.dto.ConnectFcmDto

/** A screen that shows a conversation for ChattingPresenter. */
interface ChatView {
    fun addMessage(message: Message)
    fun clearInput()
    fun showTyping(text: String?)
    fun hideTyping()
    /**
     * Returns a callback for the caller to run, rather than refreshing at once.
     */
    fun refreshAction(): () -> Unit
    fun onChatStarted()
    fun onChatEnded()
    fun onConnected(dto: ConnectFcmDto)
    fun isCurrentRoom(roomId: Long?): Boolean
    fun onStatusChanged(status: ChattingActivity.Status)
    fun markMessagesRead()
    fun collapseAttachView()
}
