package event

import kr.pelvara.common.room.RoomDto

/** The server made room with a friend. */
data class RoomEvent(val room: RoomDto)
