// Part of the chat-server stand-in: letters between users.
package server

import com.google.gson.JsonObject
import java.util.Date

internal fun ChatServer.mailRoutes() {
    route("POST mails", raw = true) { r ->
        val form = r.json(JsonObject::class.java)
        val to = users.values.firstOrNull { it.id == form["otherUserId"].asLong } ?: throw ChatServer.ApiError(404, "No such user.")
        if (r.user.point < letterPrice) throw ChatServer.ApiError(402, "Not enough points.")
        r.user.point -= letterPrice
        to.mails += ChatServer.Mail(nextId(), r.user, form["content"].asString, Date())
        true
    }
}

/** Finding users, and the lists of those met, blocked and reported. */
internal fun ChatServer.peopleRoutes() {
    fun ChatServer.User.brief() = mapOf(
        "ranchatUserId" to id, "gender" to (gender.takeIf { it != "UNKNOWN" } ?: "MALE"), "nickname" to nickname,
        "countryCode" to countryCode, "signedAt" to signedAt, "avatarLink" to avatarLink,
    )
    fun byId(id: Long) = users.values.first { it.id == id }
    route("GET users/search/property") { r ->
        mapOf("premium" to r.user.premium, "hour" to 24, "maxCount" to searchLimit, "remainCount" to searchLimit - r.user.searches,
            "searchPoint" to searchPrice, "currentPoint" to r.user.point)
    }
    route("GET users/search") { r ->
        if (!r.user.premium) {
            if (r.user.searches >= searchLimit) {
                if (r.user.point < searchPrice) throw ChatServer.ApiError(402, "Not enough points.")
                r.user.point -= searchPrice
            } else r.user.searches++
        }
        val query = r.param("nickname")
        users.values.filter { it != r.user && it.useSearch && it.nickname.contains(query, ignoreCase = true) }.map { it.brief() }
    }
    route("GET users/blocked") { r -> r.user.blocked.map { byId(it).brief() } }
    route("GET users/reported", raw = true) { r -> r.user.reported.map { byId(it).brief() } }
    route("GET matching/history", raw = true) { r ->
        r.user.matches.map { mapOf("userId" to it.other.id, "nickname" to it.other.nickname, "gender" to it.other.gender.takeIf { g -> g != "UNKNOWN" }, "createdAt" to it.createdAt, "avatarLink" to it.other.avatarLink) }
    }
    route("GET mails") { r -> r.user.letters() }
    route("DELETE mails/{id}") { r -> r.user.mails.removeIf { it.id == r.pathParams["id"]!!.toLong() }; r.user.letters() }
    route("POST mails/bulk") { r ->
        val form = r.json(JsonObject::class.java)
        val count = form["count"].asInt
        if (r.user.point < bulkMessagePrice * count) throw ChatServer.ApiError(402, "Not enough points.")
        val to = users.values.filter {
            it != r.user && it.gender == form["gender"].asString && (!form["equalCountry"].asBoolean || it.countryCode == r.user.countryCode)
        }.take(count)
        r.user.point -= bulkMessagePrice * to.size
        to.forEach { it.mails += ChatServer.Mail(nextId(), r.user, form["message"].asString, Date()) }
        to.map { it.nickname }
    }
}

private fun ChatServer.User.letters() = mails.filter { it.from.id !in blocked }.map {
    mapOf("messageId" to it.id, "userId" to it.from.id, "gender" to (it.from.gender.takeIf { g -> g != "UNKNOWN" } ?: "MALE"),
        "nickname" to it.from.nickname, "content" to it.content, "createdAt" to it.createdAt, "avatarLink" to it.from.avatarLink)
}
