// Part of the chat-server stand-in: rooms with friends and point transfers.
package server

internal fun ChatServer.roomRoutes() {
    route("GET rooms/count") { r -> mapOf("roomCount" to rooms.count { r.user in it.members }) }
    route("POST rooms") { r ->
        val friend = users.values.firstOrNull { it.id == r.param("userId").toLong() } ?: throw ChatServer.ApiError(404, "No such user.")
        // Two users share one room, whose master is the one who asked first.
        val room = rooms.firstOrNull { r.user in it.members && friend in it.members }
            ?: ChatServer.Room(nextId(), r.user, friend).also { rooms += it }
        room.dto(r.user)
    }
    route("POST rooms/{id}/allow", raw = true) { r ->
        val room = rooms.first { it.id == r.pathParams["id"]!!.toLong() && it.friend == r.user }
        room.allowed = true
        push(room.master.fcmToken, "ROOM_ALLOW", r.user, mapOf("roomId" to room.id))
        true
    }
    route("POST rooms/{id}/reject", raw = true) { r -> rooms.removeIf { it.id == r.pathParams["id"]!!.toLong() && it.friend == r.user } }
    route("POST points/transfer") { r ->
        val amount = r.param("point").toInt()
        val to = users.values.firstOrNull { it.id == r.param("targetUserId").toLong() } ?: throw ChatServer.ApiError(404, "No such user.")
        if (amount < 1 || amount > r.user.point) throw ChatServer.ApiError(400, "You cannot send $amount points.")
        r.user.point -= amount
        to.point += amount
        push(to.fcmToken, "POINT_UPDATE", r.user, mapOf("point" to to.point))
        r.user.dto()
    }
}

/** The room as user sees it: the other member is the friend. */
internal fun ChatServer.Room.dto(user: ChatServer.User): Map<String, Any?> {
    val other = if (user == master) friend else master
    return mapOf(
        "roomId" to id, "userId" to other.id, "nickname" to other.nickname, "otherFcmToken" to other.fcmToken,
        "otherClientType" to "android", "avatarLink" to other.avatarLink, "gender" to other.gender.takeIf { it != "UNKNOWN" }.orEmpty().ifEmpty { "MALE" },
        "allow" to allowed, "master" to (user == master),
    )
}
