/*
 * Binds a fixed list of menu items into a RecyclerView, inflating every row from the one layout
 * given at construction. Each row shows the item's title, shows its icon only when icons are
 * enabled and the item has one, and passes taps to the optional click callback.
 */
package app.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MenuAdapter(
    private val menuItems: List<MenuItem>,
    val onItemClick: ((MenuItem) -> Unit)?,
    private val layoutId: Int,
    private val showIcons: Boolean,
) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(MenuIds.icon)
        val title: TextView = itemView.findViewById(MenuIds.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = menuItems[position]
        // GONE leaves no gap where the icon was. The drawable is still set next, even when it is
        // null, so a recycled row drops an earlier item's icon.
        holder.icon.visibility = if (showIcons && item.icon != null) View.VISIBLE else View.GONE
        holder.icon.setImageDrawable(item.icon)
        holder.title.text = item.title
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    override fun getItemCount(): Int = menuItems.size
}
