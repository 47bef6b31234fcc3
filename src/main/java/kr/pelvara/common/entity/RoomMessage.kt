package kr.pelvara.common.entity

/** A row of a room's stored history. */
class RoomMessage(val id: Long, val roomId: Long, val payload: LastMessageInfo, var read: Boolean)
