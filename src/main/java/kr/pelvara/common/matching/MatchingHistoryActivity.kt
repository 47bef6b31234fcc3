/*
 * Loads the matching history once when the screen opens and lists it, with an empty message shown
 * when no entries come back. Each row shows the avatar, the nickname and the formatted match time,
 * and tapping a row opens a popup menu. From that menu the user can add a room with the matched
 * user through RoomActions. The other choice fetches user info and opens a mail dialog addressed
 * to the matched user.
 */
package kr.pelvara.common.matching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.points.GridSpacingItemDecoration
import kr.pelvara.common.BaseActivity
import app.resources.Colors
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.RoomActions
import app.room.RoomApiProvider
import core.DateFormatter
import app.room.launchWithProgress
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import app.menu.MenuPopup
import kr.pelvara.common.Gender
import kr.pelvara.common.utils.getColorCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.dialog.SendMailDialog

class MatchingHistoryActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(DialogType.activityMatchingHistory)

    setTitle(StringIdConstants.matchingHistoryTitle)
    findViewById<RecyclerView>(IdConstants.matchingHistoryRecyclerView).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(IdConstants.matchingHistoryRecyclerView).addItemDecoration(GridSpacingItemDecoration(0, 0))

    // This load runs only in onCreate, and nothing on this screen reloads it.
    launchWithProgress(this) {
      val response = RoomApiProvider.api().getMatchingHistory()
      // On a null body the block returns before setting the adapter, so the list stays empty and
      // the empty message keeps its layout visibility.
      val matchingHistory = response.body() ?: return@launchWithProgress

      findViewById<RecyclerView>(IdConstants.matchingHistoryRecyclerView).adapter = MatchingHistoryAdapter(matchingHistory)
      // An empty list still gets an adapter, and only the message depends on the count: zero
      // entries shows it, three entries hide it.
      findViewById<TextView>(IdConstants.emptyTextView).isVisible = matchingHistory.isEmpty()
    }
  }

  inner class MatchingHistoryAdapter(private val dataList: List<MatchingHistoryDto>) :
      RecyclerView.Adapter<MatchingHistoryAdapter.MatchingHistoryViewHolder>() {
    override fun onBindViewHolder(holder: MatchingHistoryViewHolder, position: Int) {
      val item = dataList[position]
      val activity = this@MatchingHistoryActivity

      holder.itemView.apply {
        // Here Gender.MALE picks the male colors and every other value gets the female ones, the
        // reverse of the default on the reported-users screen.
        findViewById<CircleImageView>(IdConstants.avatarImageView)
            .setBorderColor(
                getColorCompat(
                    if (item.gender == Gender.MALE) Colors.maleBorder
                    else Colors.femaleBorder,
                ),
            )
        findViewById<CircleImageView>(IdConstants.avatarImageView)
            .setCircleBackgroundColor(
                getColorCompat(
                    if (item.gender == Gender.MALE) Colors.maleBackground
                    else Colors.femaleBackground,
                ),
            )

        // DiskCacheStrategy.ALL keeps both the downloaded source and the circle-cropped result on
        // disk for reuse.
        Glide.with(findViewById<CircleImageView>(IdConstants.avatarImageView))
            .load(item.avatarLink)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<CircleImageView>(IdConstants.avatarImageView))

        findViewById<TextView>(IdConstants.nicknameTextView).text = item.nickname

        // createdAt is a Date and reaches the row only as text from DateFormatter.
        findViewById<TextView>(IdConstants.createdAtTextView).text = DateFormatter.format(item.createdAt)

        setOnClickListener { showMatchingOptions(item, activity, it) }
      }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MatchingHistoryViewHolder = MatchingHistoryViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    inner class MatchingHistoryViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(DialogType.itemMatchingHistory, parent, false),
        )

    private fun showMatchingOptions(
        matchingHistoryItem: MatchingHistoryDto,
        activity: MatchingHistoryActivity,
        v: View,
    ) {
      MenuPopup(
              activity,
              StringIdConstants.matchingHistoryMenu,
              matchingHistoryItem.nickname,
              {
                when (it.id) {
                  // Adding a room passes only the matched user's id to RoomActions.
                  IdConstants.addRoomMenuItem -> RoomActions.addRoom(activity, matchingHistoryItem.userId)
                  IdConstants.sendMailMenuItem -> {
                    activity.launchWithProgress(activity) {
                      // The dialog's user comes from getUserInfo and is fetched again on each tap;
                      // this reply is read through data rather than body.
                      val response = RoomApiProvider.api().getUserInfo()
                      val ranchatUser = response.data ?: return@launchWithProgress
                      val sendMailDialog =
                          SendMailDialog().apply {
                            user = ranchatUser
                            // recipientId is the matched user, while user holds the info that was
                            // just fetched.
                            recipientId = matchingHistoryItem.userId
                          }

                      // The tag "SendMailDialog" lets the fragment manager find this dialog later.
                      // The reply may come after the screen has saved its state.
                      activity.supportFragmentManager.beginTransaction().add(sendMailDialog, "SendMailDialog").commitAllowingStateLoss()
                    }
                  }
                }
              },
          )
          .show(activity)
    }
  }
}
