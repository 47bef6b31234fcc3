package kr.pelvara.common.setting.premium

import androidx.annotation.Keep
import java.util.Date

/**
 * 프리미엄 사용자 혜택에 대한 DTO
 */
@Keep
data class SubscribeBenefitDto(
    val basicPoint: Int,
    val extraPoint: Int,
    val benefitDescription: String,
    val continuousCount: Int,
    val state: SubscribeState,
    val expiredAt: Date?
)
