package kr.pelvara.common.fcm.dto

import androidx.annotation.Keep

/** The partner read the messages. */
@Keep
class ReadMessageFcmDto : AbstractFcmDto()
