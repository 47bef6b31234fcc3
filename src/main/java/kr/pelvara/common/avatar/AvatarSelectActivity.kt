/*
 * Loads avatar links from the server into a three-column grid of round images. Tapping one sends
 * it as the new avatar, then shows a toast and closes the screen. Both calls run through
 * launchWithProgress, and a null data field stops the step with no change.
 */
package kr.pelvara.common.avatar

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.room.DensityUtils
import app.room.RoomApiProvider
import app.room.launchWithProgress
import com.bumptech.glide.Glide
import kr.pelvara.common.BaseActivity
import kr.pelvara.common.R
import kr.pelvara.common.utils.showToast

/** Picks the user's avatar from those the server offers. */
class AvatarSelectActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_select)
        setTitle(R.string.avatar_select_title)
        val list = findViewById<RecyclerView>(R.id.avatarList)
        list.layoutManager = GridLayoutManager(this, 3)
        launchWithProgress(this) {
            // The adapter is set only once the list arrives, so null data leaves the grid empty.
            list.adapter = AvatarAdapter(RoomApiProvider.api().getAvatars().data ?: return@launchWithProgress)
        }
    }

    private fun select(avatarLink: String) = launchWithProgress(this) {
        // Null data means no toast, and the screen stays open.
        RoomApiProvider.api().changeAvatar(avatarLink).data ?: return@launchWithProgress
        showToast(R.string.avatar_changed)
        finish()
    }

    inner class AvatarAdapter(private val links: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = links.size

        /**
         * Each cell is a plain 96 dp square ImageView built in code.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ImageView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(DensityUtils.dpToPx(96F), DensityUtils.dpToPx(96F)) },
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            Glide.with(image).load(links[position]).circleCrop().into(image)
            image.contentDescription = links[position]
            // The link itself is both the content description and the value sent on a tap.
            image.setOnClickListener { select(links[position]) }
        }
    }
}
