package kr.pelvara.common.fcm.dto

import androidx.annotation.Keep

/** The partner is typing; message is what they typed so far. */
@Keep
class TypingFcmDto(val message: String?) : AbstractFcmDto()
