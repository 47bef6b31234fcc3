package app.client

import common.Common
import kr.pelvara.common.R

/**
 * Each read looks the string up again; nothing is cached.
 */
object AppClient {
    /** How to leave a call that is waiting for the other side. */
    val endMessage: String
        get() = Common.getString(R.string.end_call_hint)
}
