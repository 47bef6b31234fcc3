package app.menu

import android.graphics.drawable.Drawable

/** One entry of a menu sheet. */
class MenuItem(val id: Int, val icon: Drawable?, val title: CharSequence?)
