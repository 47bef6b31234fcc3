// Part of the chat-server stand-in: the user's settings, account and phone verification.
package server

import com.google.gson.JsonObject
import kotlin.random.Random

internal fun ChatServer.settingRoutes() {
    route("PUT user/alarm") { r -> r.user.useAlarm = r.param("use").toBoolean(); true }
    route("PUT user/search") { r -> r.user.useSearch = r.param("use").toBoolean(); true }
    route("PUT user/allow-room") { r -> r.user.useAllowRoomAccept = r.param("use").toBoolean(); true }
    route("PUT user/nickname") { r ->
        val nickname = r.param("nickname")
        if (nickname.isBlank() || users.values.any { it != r.user && it.nickname == nickname }) throw ChatServer.ApiError(400, "That nickname cannot be used.")
        r.user.nickname = nickname
        r.user.dto()
    }
    route("GET avatars") { avatars }
    route("PUT user/avatar") { r ->
        val link = r.param("avatarLink")
        if (link !in avatars) throw ChatServer.ApiError(400, "No such avatar.")
        r.user.avatarLink = link
        r.user.dto()
    }
    route("GET languages") { languages }
    route("DELETE user") { r -> deleteUser(r.user.key); true }
    route("GET auth/property") { mapOf("authType" to authType) }
    route("POST auth/sms") { r ->
        val phone = r.param("phone")
        smsInbox[phone] = "%06d".format(Random.nextInt(1_000_000))
        true
    }
    route("POST auth/sms/verify") { r ->
        if (smsInbox[r.param("phone")] != r.param("code")) null else true.also { r.user.phoneVerified = true }
    }
    route("POST auth/firebase") { r ->
        val token = r.json(JsonObject::class.java)["idToken"].asString
        if (!token.startsWith("phone:")) throw ChatServer.ApiError(400, "Invalid token.")
        r.user.phoneVerified = true
        true
    }
}
