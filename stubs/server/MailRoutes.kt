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
