/*
 * Shows FAQ entries whose answers expand and collapse, and opens a feedback dialog on request.
 * onCreate sets the layout and list first, then loads the FAQs in the background through
 * RoomApiProvider. Each row's open or closed state is a flag on its view holder. Binding reads
 * that flag to set the answer's visibility and the arrow icon, and a header tap flips it.
 */
package kr.pelvara.common.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.points.FeedbackDialog
import app.points.GridSpacingItemDecoration
import app.resources.DialogType
import app.resources.Drawables
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.DensityUtils
import app.room.RoomApiProvider
import app.room.launchWithProgress
import kr.pelvara.common.BaseActivity

class FaqActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogType.activityFaq)
        setTitle(StringIdConstants.faq)

        val faqList = findViewById<RecyclerView>(IdConstants.faqList).apply {
            layoutManager = LinearLayoutManager(this@FaqActivity)
            addItemDecoration(GridSpacingItemDecoration(0, DensityUtils.dpToPx(1F)))
        }

        // The list is already set up before this starts, so the adapter can be attached as soon as
        // the data arrives.
        launchWithProgress(this) {
            val api = RoomApiProvider.api()
            val res = api.getFaqs()
            val items = res.data
            // When data is null the list gets no adapter and stays empty, with no message shown.
            items?.let { faqList.adapter = FaqAdapter(it) }
        }

        findViewById<TextView>(IdConstants.feedbackEntry).setOnClickListener {
            // Each tap adds a new FeedbackDialog under the same tag.
            supportFragmentManager.beginTransaction().add(FeedbackDialog(), "FeedbackDialog").commit()
        }
    }

    inner class FaqAdapter(private val items: List<FaqDto>) :
        RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

        inner class FaqViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(DialogType.itemFaq, parent, false)) {
            /**
             * The state belongs to the holder, not the FAQ item, so a recycled holder keeps its
             * state at whatever position it is next bound to.
             */
            var expanded = false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
            return FaqViewHolder(parent)
        }

        override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
            val data = items[position]
            holder.itemView.apply {
                findViewById<TextView>(IdConstants.faqTitle).text = data.title
                findViewById<TextView>(IdConstants.faqContent).text = data.content
                // GONE rather than INVISIBLE, so a closed answer takes no space in the row.
                findViewById<TextView>(IdConstants.faqContent).visibility = if (holder.expanded) View.VISIBLE else View.GONE
                findViewById<ImageView>(IdConstants.faqArrow)
                    .setImageResource(if (holder.expanded) Drawables.IC_ARROW_UP else Drawables.IC_ARROW_DOWN)
                // Toggles the answer text and the arrow icon
                findViewById<RelativeLayout>(IdConstants.faqHeader).setOnClickListener {
                    // Updates the views directly without notifying the adapter, so no rebind
                    // happens.
                    holder.expanded = !holder.expanded
                    findViewById<TextView>(IdConstants.faqContent).visibility = if (holder.expanded) View.VISIBLE else View.GONE
                    findViewById<ImageView>(IdConstants.faqArrow)
                        .setImageResource(if (holder.expanded) Drawables.IC_ARROW_UP else Drawables.IC_ARROW_DOWN)
                }
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
