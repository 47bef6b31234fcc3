// Stand-in for the chat server (the real one can't be had here): a small HTTP server on localhost,
// in the same JVM, keeping users, FAQs, feedback, products and purchases in memory. It knows a
// user by the X-User-Key header and makes the user on first sight. Operator switches answer as a
// real server would: maintenance (503), requireUpdate (426), ban (403), deleted users (401).
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicLong

class ChatServer {
    class ApiError(val code: Int, message: String) : Exception(message)

    class User(val key: String, val id: Long, var nickname: String) {
        var point = START_POINTS
        var premium = false
        var premiumUntil: Date? = null
        var fcmToken: String? = null
        var gender = "UNKNOWN"
        var countryCode = "KR"
        var languageCode = "ko"
        var avatarLink: String? = null
        /** When the free period ends, in milliseconds; a preferred gender is free until then. */
        var freeUntil = 0L
        var freeUntilSeconds: Int
            get() = ((freeUntil - System.currentTimeMillis() + 999) / 1000).coerceAtLeast(0).toInt()
            set(value) { freeUntil = System.currentTimeMillis() + value * 1000L }
        var attested = false
        var attestKey: String? = null
        val blocked = linkedSetOf<Long>()
        val reported = linkedSetOf<Long>()
        val matches = mutableListOf<Match>()
        var preferGender = "UNKNOWN"
        val mails = mutableListOf<Mail>()
        val signedAt = Date()
        var searches = 0
        var useSearch = true
        var useAlarm = true
        var useAllowRoomAccept = true
        var phoneVerified = false
        var needAuth = false
        /** The user this one is chatting with at random, if any. */
        var partner: User? = null
    }

    class Match(val id: Long, val other: User, val createdAt: Date)
    class Room(val id: Long, val master: User, val friend: User) {
        var allowed = false
        val members get() = listOf(master, friend)
    }

    class Mail(val id: Long, val from: User, val content: String, val createdAt: Date)
    class Report(val from: Long, val target: Long, val type: String?, val other: String?)

    class Faq(val title: String, val content: String?)
    class Part(val fileName: String?, val bytes: ByteArray) {
        val text get() = bytes.toString(Charsets.UTF_8)
    }
    class Feedback(val userKey: String, val content: String)
    class Sku(val skuName: String, val price: String, val amount: Int, val type: String)

    class Request(val method: String, val path: String, val user: User, val bytes: ByteArray, val query: Map<String, String>, val contentType: String = "") {
        val pathParams = mutableMapOf<String, String>()
        val body = bytes.toString(Charsets.UTF_8)

        /** The parts of a multipart body by name. */
        val parts: Map<String, Part> by lazy { multipart(bytes, contentType.substringAfter("boundary=", "")) }
        fun form(): Map<String, String> = parse(body)
        fun <T> json(type: Class<T>): T = gson.fromJson(body, type)
        fun param(name: String) = query[name] ?: form()[name] ?: throw ApiError(400, "$name is required")
    }

    private var http: HttpServer? = null
    private val ids = AtomicLong()
    private val deleted = ConcurrentHashMap.newKeySet<String>()
    private val banned = ConcurrentHashMap.newKeySet<String>()
    private val routes = LinkedHashMap<String, (Request) -> Any?>()
    private val rawRoutes = mutableSetOf<String>()

    val users = ConcurrentHashMap<String, User>()
    /** Uploaded files by name, served at files/{name}. */
    val files = ConcurrentHashMap<String, ByteArray>()
    val faqs = mutableListOf(
        Faq("How do I find a partner?", "Tap the connect button; the server pairs you with another waiting user."),
        Faq("Are letters free?", "A letter costs 10 points."),
    )
    val feedback = mutableListOf<Feedback>()
    val skus = mutableListOf(Sku("point_100", "$0.99", 100, "POINT"), Sku("point_500", "$3.99", 500, "POINT"))
    val logs = mutableListOf<Map<String, String>>()
    /** The purchase tokens already credited: each is credited once. */
    private val credited = ConcurrentHashMap.newKeySet<String>()
    /** Pushes waiting for each FCM token, oldest first. */
    val pushes = ConcurrentHashMap<String, LinkedBlockingQueue<Map<String, String>>>()
    val waiting = mutableListOf<User>()
    var preferGenderPrice = 10
    var letterPrice = 10
    var faceTalkPrice = 30
    var voiceTalkPrice = 20
    var bulkMessagePrice = 5
    var searchLimit = 3
    var searchPrice = 5
    val avatars = mutableListOf("https://avatars.example/cat.png", "https://avatars.example/dog.png")
    val languages = mutableListOf("ko", "en", "ja")
    /** How phones are verified: "sms" or "firebase". */
    var authType = "sms"
    /** The last code sent by SMS to each number, as its owner would read it. */
    val smsInbox = ConcurrentHashMap<String, String>()
    var everyShowInterstitialAd = 3
    var notice = "Be kind. Reported users are blocked."
    val reports = mutableListOf<Report>()
    val rooms = mutableListOf<Room>()
    var subscriptionProduct = "premium_monthly"

    @Volatile var maintenance = false
    @Volatile var requireUpdate = false

    var port = 0
        private set
    val url get() = "http://127.0.0.1:$port/"

    init {
        route("GET user") { it.user.dto() }
        chatRoutes()
        mediaRoutes()
        callRoutes()
        roomRoutes()
        peopleRoutes()
        settingRoutes()
        mailRoutes()
        route("GET faqs") { faqs.map { mapOf("title" to it.title, "content" to it.content) } }
        route("POST feedback") { r ->
            val content = r.param("content")
            if (content.isBlank()) throw ApiError(400, "The feedback is empty.")
            feedback += Feedback(r.user.key, content)
            true
        }
        route("POST logs") { r -> logs += r.json(Map::class.java).mapKeys { "${it.key}" }.mapValues { "${it.value}" }; true }
        route("GET skus") { skus.map { mapOf("skuName" to it.skuName, "price" to it.price, "amount" to it.amount, "type" to it.type) } }
        route("POST purchases") { r ->
            val purchase = r.json(JsonObject::class.java)
            val sku = purchase.get("sku")?.asString
            val product = skus.firstOrNull { it.skuName == sku }
            if (sku != subscriptionProduct && product == null) throw ApiError(404, "Unknown product $sku")
            val token = purchase.get("purchaseToken")?.asString ?: throw ApiError(400, "purchaseToken is required")
            if (!credited.add(token)) throw ApiError(400, "This purchase was already credited.")
            if (product == null) {
                r.user.premium = true
                r.user.premiumUntil = Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
                push(r.user.fcmToken, "PREMIUM", null)
                return@route r.user.dto()
            }
            r.user.point += product.amount
            push(r.user.fcmToken, "POINT_UPDATE", null, mapOf("point" to r.user.point))
            r.user.dto()
        }
        route("GET subscribe") { mapOf("productId" to subscriptionProduct) }
        route("GET subscribe/benefit") { r ->
            mapOf(
                "basicPoint" to 0, "extraPoint" to 0, "continuousCount" to 0,
                "benefitDescription" to "Premium: no ads, free partner gender choice and unlimited search.",
                "state" to if (r.user.premium) "ACTIVE" else "EXPIRED", "expiredAt" to r.user.premiumUntil,
            )
        }
    }

    /** Adds an endpoint, "METHOD path" with {name} segments; the handler's result is sent as data, or as the body when raw. */
    fun route(key: String, raw: Boolean = false, handler: (Request) -> Any?) {
        routes[key] = handler
        if (raw) rawRoutes += key
    }

    fun user(key: String): User = users.getOrPut(key) { nextId().let { User(key, it, "user$it") } }

    fun ban(key: String) = banned.add(key)

    fun deleteUser(key: String) {
        users.remove(key)
        deleted += key
    }

    fun start(port: Int = 0): ChatServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = Executors.newCachedThreadPool()
        server.start()
        http = server
        this.port = server.address.port
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            200 to dispatch(exchange)
        } catch (e: ApiError) {
            e.code to mapOf("message" to e.message)
        } catch (e: Exception) {
            500 to mapOf("message" to "Server error: $e")
        }
        val bytes = body as? ByteArray ?: gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (body is ByteArray) "application/octet-stream" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(exchange: HttpExchange): Any? {
        if (exchange.requestURI.path.startsWith("/files/")) {
            return files[exchange.requestURI.path.removePrefix("/files/")] ?: throw ApiError(404, "No such file.")
        }
        if (maintenance) throw ApiError(503, "Under maintenance")
        if (requireUpdate) throw ApiError(426, "Update required")
        val key = exchange.requestHeaders.getFirst("X-User-Key") ?: throw ApiError(401, "Who are you?")
        if (key in deleted) throw ApiError(401, "This account was deleted.")
        if (key in banned) throw ApiError(403, "This account is banned.")
        val path = exchange.requestURI.path.trim('/')
        val method = exchange.requestMethod
        val matches = routes.keys.filter { matches(it.substringAfter(' '), path) }
        val route = matches.firstOrNull { it.substringBefore(' ') == method }
            ?: if (matches.isNotEmpty()) throw ApiError(405, "$method is not allowed on $path")
            else throw ApiError(404, "No such page: $path")
        val body = exchange.requestBody.readBytes()
        val request = Request(method, path, user(key), body, parse(exchange.requestURI.rawQuery ?: ""), exchange.requestHeaders.getFirst("Content-Type") ?: "")
        route.substringAfter(' ').split('/').zip(path.split('/')).forEach { (p, v) -> if (p.startsWith("{")) request.pathParams[p.trim('{', '}')] = v }
        val result = routes[route]!!(request)
        return if (route in rawRoutes) result else mapOf("data" to result)
    }

    internal fun User.dto() = mapOf(
        "point" to point, "premium" to premium, "nickname" to nickname, "userId" to id, "viewAd" to !premium,
        "admobReward" to 5, "freeUntilSeconds" to freeUntilSeconds, "everyShowInterstitialAd" to everyShowInterstitialAd,
        "completeAuth" to attested, "needAuth" to (needAuth && !phoneVerified), "useAlarm" to useAlarm, "useSearch" to useSearch,
        "useAllowRoomAccept" to useAllowRoomAccept,
    )

    /** Queues a push for whoever holds token; every push names its kind and its sender. */
    fun push(token: String?, type: String, from: User?, data: Map<String, Any?> = emptyMap()) {
        token ?: return
        val message = mutableMapOf("type" to type)
        from?.fcmToken?.let { message["fromToken"] = it }
        data.forEach { (k, v) -> if (v != null) message[k] = v.toString() }
        pushes.getOrPut(token) { LinkedBlockingQueue() }.add(message)
    }

    fun userByToken(token: String?) = users.values.firstOrNull { token != null && it.fcmToken == token }

    fun nextId() = ids.incrementAndGet()

    /** Keeps an uploaded file and gives its address. */
    fun store(part: Part): String {
        val name = "${nextId()}-${part.fileName ?: "file"}"
        files[name] = part.bytes
        return url + "files/" + name
    }

    private fun matches(pattern: String, path: String): Boolean {
        val p = pattern.split('/')
        val v = path.split('/')
        return p.size == v.size && p.zip(v).all { (a, b) -> a.startsWith("{") || a == b }
    }

    companion object {
        const val START_POINTS = 100

        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").serializeNulls().create()

        fun multipart(body: ByteArray, boundary: String): Map<String, Part> {
            if (boundary.isEmpty()) return emptyMap()
            val text = String(body, Charsets.ISO_8859_1)
            return text.split("--$boundary").mapNotNull { chunk ->
                val head = chunk.substringBefore("\r\n\r\n", "")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
                val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                name to Part(file, chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
            }.toMap()
        }

        fun parse(encoded: String): Map<String, String> = encoded.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}
