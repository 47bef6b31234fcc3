/*
 * Builds the sheet on each show call. The menu resource is inflated into a throwaway PopupMenu's
 * menu, its visible items become MenuItem rows in a RecyclerView, and a tap closes the sheet and
 * then reports the item.
 */
package app.menu

import android.content.Context
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kr.pelvara.common.R

/** A bottom sheet listing the items of menu resource menuRes, under an optional title. */
class MenuPopup(
    private val context: Context,
    private val menuRes: Int,
    private val title: CharSequence? = null,
    private val onItemClick: (MenuItem) -> Unit,
) {
    fun show(context: Context = this.context): BottomSheetDialog {
        // PopupMenu is used only to supply an empty Menu to inflate into; its anchor view is never
        // attached or shown.
        val menu = PopupMenu(context, View(context)).menu
        MenuInflater(context).inflate(menuRes, menu)
        // Hidden items are dropped, and the rest keep the resource's order.
        val items = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { MenuItem(it.itemId, it.icon, it.title) }
        val dialog = BottomSheetDialog(context)
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // The sheet is dismissed before onItemClick runs.
            adapter = MenuAdapter(items, { item -> dialog.dismiss(); onItemClick(item) }, R.layout.item_menu, true)
        }
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            if (title != null) addView(TextView(context).apply { id = R.id.menuSheetTitle; text = title; setPadding(48, 32, 48, 16) })
            addView(list)
        })
        dialog.show()
        return dialog
    }
}
