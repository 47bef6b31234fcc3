package kr.pelvara.common.ranchatuser

import androidx.annotation.Keep

/** The signed-in user as the server keeps them. */
@Keep
data class RanchatUserDto(
    val point: Int = 0,
    val premium: Boolean = false,
    val viewAd: Boolean = false,
    val admobReward: Int = 0,
    val freeUntilSeconds: Int = 0,
    val everyShowInterstitialAd: Int = 0,
    val completeAuth: Boolean = false,
    val needAuth: Boolean = false,
    val useAlarm: Boolean = true,
    val useSearch: Boolean = true,
    val useAllowRoomAccept: Boolean = true,
)
