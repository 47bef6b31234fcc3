package core

import common.Common
import kr.pelvara.common.R

/** The title of a call: the partner's nickname, or the app's name. */
object AppTitle {
    /**
     * ChatSession is read on each call, so after reset this shows the app name.
     */
    fun get(): CharSequence = ChatSession.nickname ?: Common.getString(R.string.app_name)
}
