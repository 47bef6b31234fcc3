// Part of the chat-server stand-in: the random one-to-one chat and its pushes.
package server

import com.google.gson.JsonObject
import java.util.Date
import java.util.UUID

internal fun ChatServer.chatRoutes() {
    route("POST user/fcm-token") { r -> r.user.fcmToken = r.param("token"); true }
    route("GET user/country") { r -> mapOf("countryCode" to r.user.countryCode, "languageCode" to r.user.languageCode) }
    route("GET attest/key") { r -> UUID.randomUUID().toString().also { r.user.attestKey = it }.let { mapOf("key" to it) } }
    route("POST attest") { r ->
        val body = r.json(JsonObject::class.java)
        val payload = String(java.util.Base64.getUrlDecoder().decode(body["jws"].asString.split('.')[1]))
        if (!payload.contains("\"nonce\":\"${body["nonce"].asString}\"")) throw ChatServer.ApiError(400, "The attestation does not match.")
        r.user.attested = true
        true
    }
    route("POST chat/connect") { r ->
        val form = r.json(JsonObject::class.java)
        val me = r.user
        me.gender = form["gender"].asString
        val prefer = form["preferGender"].asString
        val charged = prefer != "UNKNOWN" && me.freeUntilSeconds <= 0
        if (charged && me.point < preferGenderPrice) throw ChatServer.ApiError(402, "Not enough points.")
        synchronized(waiting) {
            waiting.remove(me)
            val other = waiting.firstOrNull { it.fits(me, prefer) }
            if (other == null) {
                me.preferGender = prefer
                waiting += me
            } else {
                waiting.remove(other)
                connect(me, other, charged, prefer)
                connect(other, me, other.preferGender != "UNKNOWN" && other.freeUntilSeconds <= 0, other.preferGender)
            }
        }
        true
    }
    route("POST chat/disconnect") { r ->
        val me = r.user
        synchronized(waiting) { waiting.remove(me) }
        val partner = me.partner ?: userByToken(r.json(JsonObject::class.java)["token"]?.takeUnless { it.isJsonNull }?.asString)
        if (partner != null && partner.partner == me) {
            push(partner.fcmToken, "DISCONNECT", me)
            partner.partner = null
        }
        me.partner = null
        true
    }
    route("POST chat/text", raw = true) { r ->
        val form = r.json(JsonObject::class.java)
        deliver(r.user, form, "MESSAGE", mapOf("message" to form["content"].asString))
    }
    route("POST chat/typing") { r ->
        val form = r.json(JsonObject::class.java)
        deliver(r.user, form, "TYPING", mapOf("message" to form["message"].asString))
    }
    route("POST chat/read") { r ->
        val other = users.values.firstOrNull { it.id.toString() == r.param("otherUserId") }
        push(other?.fcmToken, "READ_MESSAGE", r.user, mapOf("roomId" to r.form()["roomId"]))
        true
    }
    route("POST users/block") { r ->
        val id = r.param("userId").toLong()
        if (!r.user.blocked.remove(id)) r.user.blocked += id
        true
    }
    route("POST users/report") { r ->
        val id = r.param("targetId").toLong()
        if (!r.user.reported.remove(id)) r.user.reported += id
        reports += ChatServer.Report(r.user.id, id, r.form()["reportType"], r.form()["other"])
        true
    }
    route("POST matching/history/{id}") { r ->
        r.user.matches.any { it.id == r.pathParams["id"]!!.toLong() } || throw ChatServer.ApiError(404, "No such match.")
    }
}

/** Whether waiting user other and me may meet, me wanting gender prefer. */
private fun ChatServer.User.fits(me: ChatServer.User, prefer: String) =
    id != me.id && (prefer == "UNKNOWN" || gender == prefer) && (preferGender == "UNKNOWN" || me.gender == preferGender) &&
        me.id !in blocked && id !in me.blocked

private fun ChatServer.connect(me: ChatServer.User, other: ChatServer.User, charged: Boolean, prefer: String) {
    if (charged) me.point -= preferGenderPrice
    me.partner = other
    val match = ChatServer.Match(nextId(), other, Date()).also { me.matches += it }
    push(me.fcmToken, "CONNECT", other, mapOf(
        "userId" to other.id, "clientType" to "android", "countryCode" to other.countryCode, "nickname" to other.nickname,
        "gender" to other.gender, "remainPoint" to me.point, "preferGenderResult" to if (prefer == "UNKNOWN") "NONE" else "SUCCESS",
        "avatarLink" to (other.avatarLink ?: ""), "matchingHistoryId" to match.id, "notice" to notice,
    ))
}

/** Sends a push of type from me to whoever the form's token names. */
private fun ChatServer.deliver(me: ChatServer.User, form: JsonObject, type: String, data: Map<String, Any?>): Boolean {
    val token = form["token"]?.takeUnless { it.isJsonNull }?.asString ?: throw ChatServer.ApiError(400, "No partner.")
    val roomId = form["roomId"]?.takeUnless { it.isJsonNull }?.asLong
    push(token, type, me, data + ("roomId" to roomId))
    return true
}

/** Media sent in a chat: the file is kept and its address pushed to the receiver. */
internal fun ChatServer.mediaRoutes() {
    fun send(r: ChatServer.Request, type: String, data: Map<String, Any?>): Boolean {
        push(r.parts["token"]?.text, type, r.user, data + ("roomId" to r.parts["roomId"]?.text))
        return true
    }
    fun size(r: ChatServer.Request) = mapOf("width" to r.parts["width"]?.text, "height" to r.parts["height"]?.text)
    route("POST chat/image", raw = true) { r -> send(r, "IMAGE_MESSAGE", size(r) + ("imageFullUrl" to store(r.parts["image"]!!))) }
    route("POST chat/image-timeout", raw = true) { r ->
        send(r, "IMAGE_TIMEOUT_MESSAGE", size(r) + ("imageFullUrl" to store(r.parts["image"]!!)) + ("timeout" to r.parts["timeout"]?.text))
    }
    route("POST chat/video", raw = true) { r ->
        send(r, "VIDEO_MESSAGE", size(r) + ("videoFullUrl" to store(r.parts["video"]!!)) + ("videoThumbFullUrl" to store(r.parts["thumbImage"]!!)))
    }
    route("POST chat/audio", raw = true) { r -> send(r, "AUDIO_MESSAGE", mapOf("audioFullUrl" to store(r.parts["audio"]!!))) }
}

/** Face and voice talks: rooms and access tokens for the call service, and the invitations. */
internal fun ChatServer.callRoutes() {
    route("GET points/property") { mapOf("faceTalkPrice" to faceTalkPrice, "voiceTalkPrice" to voiceTalkPrice, "bulkMessagePrice" to bulkMessagePrice) }
    route("POST twilio/rooms") { r ->
        val price = if (r.param("type") == "FACETALK") faceTalkPrice else voiceTalkPrice
        if (!r.user.premium && r.user.point < price) throw ChatServer.ApiError(402, "Not enough points.")
        if (!r.user.premium) r.user.point -= price
        mapOf("name" to "${r.param("type").lowercase()}-${nextId()}", "sid" to UUID.randomUUID().toString())
    }
    route("POST twilio/token") { r -> mapOf("token" to "${r.user.id}:${r.param("roomName")}:${UUID.randomUUID()}") }
    route("POST chat/facetalk", raw = true) { r ->
        val form = r.json(JsonObject::class.java)
        deliver(r.user, form, "FACETALK_MESSAGE", mapOf("twilioRoomName" to form["twilioRoomName"].asString))
    }
    route("POST chat/voicetalk", raw = true) { r ->
        val form = r.json(JsonObject::class.java)
        deliver(r.user, form, "VOICETALK_MESSAGE", mapOf("twilioRoomName" to form["twilioRoomName"].asString))
    }
}
