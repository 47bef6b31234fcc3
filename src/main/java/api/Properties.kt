package api

import androidx.annotation.Keep
import kr.pelvara.common.auth.AuthType

/** What talks and bulk messages cost. */
@Keep
data class PointPropertyDto(val faceTalkPrice: Int, val voiceTalkPrice: Int, val bulkMessagePrice: Int)

/** The user's nickname-search quota. */
@Keep
data class SearchPropertyDto(val premium: Boolean, val hour: Int, val maxCount: Int, val remainCount: Int, val searchPoint: Int, val currentPoint: Int)

@Keep
data class PhoneAuthPropertyDto(val authType: AuthType?)

@Keep
data class RoomCountDto(val roomCount: Int)
