/*
 * Shows the signed-in user's received messages in a pull-to-refresh list, with a floating button
 * that opens bulk messaging. refresh() fetches the list, wraps it in a new MessageAdapter and
 * swaps that adapter into the RecyclerView, so each reload replaces the whole list. Each row's
 * overflow menu can delete the message, which rebuilds the list straight from the delete response,
 * or block the sender, which calls refresh() afterwards. Tapping a row loads the current user's
 * info and opens SendMailDialog addressed to that message's sender.
 */
package kr.pelvara.common.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.hdodenhof.circleimageview.CircleImageView
import kr.pelvara.common.BaseActivity
import app.resources.Colors
import app.resources.DialogType
import app.resources.IdConstants
import app.MenuType
import app.resources.StringIdConstants
import core.DateFormatter
import app.room.RoomApiProvider
import app.room.launchWithProgress
import kr.pelvara.common.Gender
import kr.pelvara.common.utils.getColorCompat
import tracking.EventTracker
import event.MailBoxViewEvent
import app.dialog.SendMailDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy

class MailBoxActivity: BaseActivity() {
    /**
     * Null until the first load succeeds; afterwards it is replaced by a new adapter on each
     * successful load and never changed in place.
     */
    private var adapter: MessageAdapter? = null
    /**
     * Shared by onCreate, swipe-to-refresh and the block action, so every full reload goes through
     * the same fetch, swap and empty-text update.
     */
    private fun refresh() {
        launchWithProgress(this) {
            // A null result from a() ends the coroutine early, leaving the old adapter and the
            // empty-text visibility as they were.
            adapter = RoomApiProvider.api().getMessages().data?.let { MessageAdapter(it) }  ?: return@launchWithProgress
            findViewById<RecyclerView>(IdConstants.recyclerView).adapter = adapter
            // The empty text shows only when the list has no rows: 0 messages makes it VISIBLE, 3
            // messages makes it GONE.
            findViewById<TextView>(IdConstants.emptyTextView).visibility = if ((adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
        }.invokeOnCompletion {
            // Clears the pull-to-refresh spinner after every load, failed or not, whether the
            // refresh started from a swipe or from onCreate.
            findViewById<SwipeRefreshLayout>(IdConstants.swipeRefreshLayout).isRefreshing = false
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogType.activityMailBox)
        setTitle(StringIdConstants.mailBox)
        // The layout manager is set once here, because adapters are swapped on every reload and
        // each new one reuses it.
        findViewById<RecyclerView>(IdConstants.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<SwipeRefreshLayout>(IdConstants.swipeRefreshLayout).setOnRefreshListener { refresh() }
        findViewById<SwipeRefreshLayout>(IdConstants.swipeRefreshLayout).setColorSchemeResources(Colors.refreshColor)
        // The first load runs only after the swipe listener and colours are set up.
        refresh()
        EventTracker.instance.track(MailBoxViewEvent())
        findViewById<FloatingActionButton>(IdConstants.fabBulkMessage).setOnClickListener {
            // BulkMessageActivity is started on top of this one, so the mailbox stays in the back
            // stack.
            startActivity(Intent(this, BulkMessageActivity::class.java))
        }
    }
    /**
     * Inner, so binding code can reach the activity's adapter field, refresh() and
     * supportFragmentManager.
     */
    inner class MessageAdapter(private val dataList: List<MessageDto>): RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {
        inner class MessageViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(DialogType.itemMessage, parent, false))

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            return MessageViewHolder(parent)
        }



        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * Rows are recycled, so each bind resets the avatar load, its click state and every
         * listener.
         */
        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            val messageData = dataList[position]
            holder.itemView.run {
                findViewById<TextView>(IdConstants.textViewDate).text = DateFormatter.format(messageData.createdAt)
                findViewById<TextView>(IdConstants.textViewNickname).text = messageData.nickname
                findViewById<TextView>(IdConstants.textViewContent).text = messageData.content
                findViewById<ImageView>(IdConstants.imageViewMore).setOnClickListener {
                    PopupMenu(context, findViewById<ImageView>(IdConstants.imageViewMore)).apply {
                        inflate(MenuType.messageMenu)
                        setOnMenuItemClickListener {
                            when(it.itemId) {
                                IdConstants.actionDelete -> {
                                    AlertDialog.Builder(this@MailBoxActivity)
                                        .setMessage(StringIdConstants.deleteMessageConfirm)
                                        .setPositiveButton(StringIdConstants.delete) { _, _ ->
                                            launchWithProgress(this@MailBoxActivity) {
                                                // The delete response already holds the remaining
                                                // messages, so the list is rebuilt from it without a
                                                // second getMessages call.
                                                adapter = RoomApiProvider.api().deleteMessage(messageData.messageId).data?.let { MessageAdapter(it) } ?: return@launchWithProgress
                                                this@MailBoxActivity.findViewById<RecyclerView>(IdConstants.recyclerView).adapter = adapter
                                                this@MailBoxActivity.findViewById<TextView>(IdConstants.emptyTextView).visibility = if ((adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
                                            }
                                        }
                                        .setNegativeButton(StringIdConstants.cancel, null)
                                        .show()
                                }
                                IdConstants.actionBlock -> {
                                    AlertDialog.Builder(this@MailBoxActivity)
                                        .setMessage(StringIdConstants.blockUserConfirm)
                                        .setPositiveButton(StringIdConstants.block) { _, _ ->
                                            launchWithProgress(this@MailBoxActivity) {
                                                // Only null is checked here; any non-null block
                                                // result leads to a full refresh so that the list
                                                // can be reloaded after the block.
                                                RoomApiProvider.api().blockUser(messageData.userId).data ?: return@launchWithProgress
                                                refresh()
                                            }
                                        }
                                        .setNegativeButton(StringIdConstants.cancel, null)
                                        .show()
                                }
                            }
                            // Returning true marks every menu click as handled, including ids that
                            // match neither branch.
                            true
                        }
                    }.show()
                }
                // Cancels any load still pending for this recycled view, so an earlier row's
                // avatar cannot arrive late and replace this one.
                Glide.with(this@MailBoxActivity).clear(findViewById<CircleImageView>(IdConstants.imageViewAvatar))
                findViewById<CircleImageView>(IdConstants.imageViewAvatar).apply {
                    // Any gender other than FEMALE gets the male border and background colours.
                    borderColor = getColorCompat(if (messageData.gender == Gender.FEMALE) Colors.femaleBorder else Colors.maleBorder)
                    circleBackgroundColor = getColorCompat(if (messageData.gender == Gender.FEMALE) Colors.femaleBackground else Colors.maleBackground)
                }
                // avatarLink may be null and is passed to Glide unchanged.
                Glide.with(this@MailBoxActivity)
                    .load(messageData.avatarLink)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<CircleImageView>(IdConstants.imageViewAvatar))
                // With no listener and not clickable, the avatar does not take the tap, so
                // touching it falls through to the row's click handler below.
                findViewById<CircleImageView>(IdConstants.imageViewAvatar).setOnClickListener(null)
                findViewById<CircleImageView>(IdConstants.imageViewAvatar).isClickable = false
                setOnClickListener {
                    launchWithProgress(this@MailBoxActivity) {
                        // If the user info comes back null, the tap does nothing and no dialog
                        // opens.
                        RoomApiProvider.api().getUserInfo().data?.let {
                            val dialog = SendMailDialog().apply {
                                user = it
                                recipientId = messageData.userId
                            }
                            // The fragment is added only after the network call returns, by which
                            // time the activity's state may already be saved;
                            // commitAllowingStateLoss lets the add still go ahead then.
                            supportFragmentManager.beginTransaction().add(dialog, "SendMailDialog").commitAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }
}
