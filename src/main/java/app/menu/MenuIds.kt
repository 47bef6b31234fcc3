package app.menu

import kr.pelvara.common.R

/** The views of a menu sheet's row. */
object MenuIds {
    /**
     * These are the ids of the icon and title views inside a menu row's layout.
     */
    const val icon = R.id.menuIcon
    const val title = R.id.menuTitle
}
