/*
 * Shows the list of blocked users fetched from the server and lets the user open a menu for each
 * one. Each call to refresh fetches the list and builds a fresh BlockedUserAdapter. When the user
 * picks the block option in a row's menu, the adapter calls blockUser for that user and then calls
 * refresh again.
 */
package kr.pelvara.common.friend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import de.hdodenhof.circleimageview.CircleImageView

import kr.pelvara.common.BaseActivity
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.resources.Colors

import util.CountryNames
import app.room.RoomApiProvider
import app.room.launchWithProgress

import app.menu.MenuPopup

import kr.pelvara.common.Gender
import kr.pelvara.common.utils.getColorCompat

class BlockedUserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(DialogType.LAYOUT_BLOCKED_USER)
        setTitle(StringIdConstants.TITLE_BLOCKED_USERS)
        // The layout manager is set once here; refresh only swaps the adapter, so the RecyclerView
        // keeps this manager across reloads.
        findViewById<RecyclerView>(IdConstants.RECYCLER_VIEW).layoutManager = LinearLayoutManager(this)

        refresh()
    }

    // Reloads the blocked user list from the server and replaces the adapter
    private fun refresh() {
        launchWithProgress(this) {
            // When the response has no data, the coroutine returns and the current adapter stays
            // in place; on the first load that means no adapter at all.
            val blockedUserList = RoomApiProvider.api().getBlockedUsers().data ?: return@launchWithProgress
            findViewById<RecyclerView>(IdConstants.RECYCLER_VIEW).adapter = BlockedUserAdapter(blockedUserList)
        }
    }

    /**
     * Inner so rows can reach the activity for Glide, the menu popup and refresh.
     */
    inner class BlockedUserAdapter(private val items: List<OtherUserDto>) : RecyclerView.Adapter<BlockedUserAdapter.BlockedUserViewHolder>() {

        inner class BlockedUserViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(DialogType.LAYOUT_BLOCKED_USER_ITEM, parent, false)
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockedUserViewHolder {
            return BlockedUserViewHolder(parent)
        }

        override fun onBindViewHolder(holder: BlockedUserViewHolder, position: Int) {
            val item = items[position]

            with(holder.itemView) {
                findViewById<TextView>(IdConstants.NICKNAME).text = item.nickname
                findViewById<TextView>(IdConstants.COUNTRY).text = CountryNames.getCountryName(item.countryCode)

                // Clearing first stops a pending image load for an earlier item from landing in
                // this recycled row.
                Glide.with(this@BlockedUserActivity).clear(findViewById<CircleImageView>(IdConstants.AVATAR))
                findViewById<CircleImageView>(IdConstants.AVATAR).apply {
                    // The subject is the constant, so the branch matches when item.gender equals
                    // Gender.FEMALE; any other gender value gets the male colours.
                    borderColor = getColorCompat(when (Gender.FEMALE) {
                        item.gender -> Colors.FEMALE_BORDER
                        else -> Colors.MALE_BORDER
                    })

                    circleBackgroundColor = getColorCompat(when (Gender.FEMALE) {
                        item.gender -> Colors.FEMALE_BACKGROUND
                        else -> Colors.MALE_BACKGROUND
                    })
                }

                Glide.with(findViewById<CircleImageView>(IdConstants.AVATAR))
                    .load(item.avatarLink)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<CircleImageView>(IdConstants.AVATAR))

                // The avatar is made non-clickable, so taps on it pass through to the row's click
                // listener instead of being consumed.
                findViewById<CircleImageView>(IdConstants.AVATAR).setOnClickListener(null)
                findViewById<CircleImageView>(IdConstants.AVATAR).isClickable = false

                // Tapping a row opens the option dialog for that user
                setOnClickListener {
                    MenuPopup(this@BlockedUserActivity, StringIdConstants.BLOCK_CONFIRM, item.nickname) {
                        // Only BLOCK_OPTION triggers an action; any other selected id does
                        // nothing.
                        when (it.id) {
                            IdConstants.BLOCK_OPTION -> {
                                launchWithProgress(this@BlockedUserActivity) {
                                    val activity = this@BlockedUserActivity

                                    val response = RoomApiProvider.api().blockUser(item.ranchatUserId)
                                    // If the response has no data, the list is not reloaded.
                                    response.data ?: return@launchWithProgress

                                    activity.refresh()
                                }
                            }
                        }
                    }.show(this@BlockedUserActivity)
                }
            }
        }

        override fun getItemCount(): Int = items.size

    }

}
