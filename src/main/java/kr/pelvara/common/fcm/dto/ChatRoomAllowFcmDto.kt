package kr.pelvara.common.fcm.dto

import androidx.annotation.Keep

/** The other side allowed the room. */
@Keep
class ChatRoomAllowFcmDto : AbstractFcmDto()
