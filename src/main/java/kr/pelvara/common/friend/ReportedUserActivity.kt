/*
 * Shows a list of reported users fetched from the room API and lets the user act on each entry
 * through a popup menu. onCreate sets the layout manager once, and refresh loads the list and
 * installs a new adapter. The adapter binds each row and opens the menu when a row is tapped.
 * Choosing the report item sends a request and then calls refresh again, so after every successful
 * action the list on screen is rebuilt from the server.
 */
package kr.pelvara.common.friend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kr.pelvara.common.BaseActivity
import app.resources.Colors
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.RoomApiProvider
import util.CountryNames
import app.room.launchWithProgress
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import app.menu.MenuPopup
import kr.pelvara.common.Gender
import kr.pelvara.common.utils.getColorCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ReportedUserActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(DialogType.activityReportedUser)

    setTitle(StringIdConstants.reportedUsersTitle)
    findViewById<RecyclerView>(IdConstants.reportedUserRecyclerView).layoutManager = LinearLayoutManager(this)

    // The first load happens here; after that, loads come only from the menu action.
    refresh()
  }

  private fun refresh() {
    launchWithProgress(this) {
      val response = RoomApiProvider.api().getReportedUsers()
      // A null body ends the block early and leaves any adapter already shown in place.
      val reportedUsers = response.body() ?: return@launchWithProgress

      // Each load swaps in a new adapter, and the list given to an adapter is never changed
      // afterward.
      findViewById<RecyclerView>(IdConstants.reportedUserRecyclerView).adapter = ReportedUserAdapter(reportedUsers)
    }
  }

  inner class ReportedUserAdapter(private val dataList: List<OtherUserDto>) :
      RecyclerView.Adapter<ReportedUserAdapter.ReportedUserViewHolder>() {
    override fun onBindViewHolder(holder: ReportedUserViewHolder, position: Int) {
      val item = dataList[position]
      val activity = this@ReportedUserActivity

      holder.itemView.apply {
        findViewById<TextView>(IdConstants.nicknameTextView).text = item.nickname
        findViewById<TextView>(IdConstants.countryTextView).text =
            CountryNames.getCountryName(item.countryCode)

        // Rows are recycled, so any avatar load still pending from an earlier item is cleared
        // before the new one starts.
        Glide.with(activity).clear(findViewById<CircleImageView>(IdConstants.avatarImageView))

        // Only Gender.FEMALE picks the female colors; every other value falls back to the male
        // ones.
        findViewById<CircleImageView>(IdConstants.avatarImageView)
            .setBorderColor(
                getColorCompat(
                    if (item.gender == Gender.FEMALE) Colors.femaleBorder
                    else Colors.maleBorder,
                ),
            )
        findViewById<CircleImageView>(IdConstants.avatarImageView)
            .setCircleBackgroundColor(
                getColorCompat(
                    if (item.gender == Gender.FEMALE) Colors.femaleBackground
                    else Colors.maleBackground,
                ),
            )

        Glide.with(findViewById<CircleImageView>(IdConstants.avatarImageView))
            .load(item.avatarLink)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<CircleImageView>(IdConstants.avatarImageView))

        findViewById<CircleImageView>(IdConstants.avatarImageView).setOnClickListener(null)

        // The whole row opens the menu for the bound item, and each bind replaces this listener.
        setOnClickListener { showReportDialog(item, activity, it) }
      }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ReportedUserViewHolder = ReportedUserViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    inner class ReportedUserViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(DialogType.itemReportedUser, parent, false),
        )

    private fun showReportDialog(reportedUser: OtherUserDto, activity: ReportedUserActivity, v: View) {
      MenuPopup(activity, StringIdConstants.reportedUserMenu, reportedUser.nickname, {
            when (it.id) {
              IdConstants.reportMenuItem -> {
                // On the report item, the block sends reportUser with this user's ranchatUserId. A
                // null body stops there; otherwise refresh reloads the list.
                activity.launchWithProgress(activity) {
                  val response = RoomApiProvider.api().reportUser(reportedUser.ranchatUserId)
                  response.body() ?: return@launchWithProgress

                  activity.refresh()
                }
              }
            }
          })
          .show(activity)
    }
  }
}
