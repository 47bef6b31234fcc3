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
import java.util.concurrent.atomic.AtomicLong

class ChatServer {
    class ApiError(val code: Int, message: String) : Exception(message)

    class User(val key: String, val id: Long, var nickname: String) {
        var point = START_POINTS
        var premium = false
        var premiumUntil: Date? = null
    }

    class Faq(val title: String, val content: String?)
    class Feedback(val userKey: String, val content: String)
    class Sku(val skuName: String, val price: String, val amount: Int, val type: String)

    class Request(val method: String, val path: String, val user: User, val body: String, val query: Map<String, String>) {
        fun form(): Map<String, String> = parse(body)
        fun <T> json(type: Class<T>): T = gson.fromJson(body, type)
        fun param(name: String) = query[name] ?: form()[name] ?: throw ApiError(400, "$name is required")
    }

    private var http: HttpServer? = null
    private val ids = AtomicLong()
    private val deleted = ConcurrentHashMap.newKeySet<String>()
    private val banned = ConcurrentHashMap.newKeySet<String>()
    private val routes = LinkedHashMap<String, (Request) -> Any?>()

    val users = ConcurrentHashMap<String, User>()
    val faqs = mutableListOf(
        Faq("How do I find a partner?", "Tap the connect button; the server pairs you with another waiting user."),
        Faq("Are letters free?", "A letter costs 10 points."),
    )
    val feedback = mutableListOf<Feedback>()
    val skus = mutableListOf(Sku("point_100", "$0.99", 100, "POINT"), Sku("point_500", "$3.99", 500, "POINT"))
    val logs = mutableListOf<Map<String, String>>()
    var subscriptionProduct = "premium_monthly"

    @Volatile var maintenance = false
    @Volatile var requireUpdate = false

    var port = 0
        private set
    val url get() = "http://127.0.0.1:$port/"

    init {
        route("GET user") { it.user.dto() }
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
            val sku = r.json(JsonObject::class.java).get("sku")?.asString
            val product = skus.firstOrNull { it.skuName == sku } ?: throw ApiError(404, "Unknown product $sku")
            r.user.point += product.amount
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

    /** Adds an endpoint, "METHOD path"; the handler's result is sent as data. */
    fun route(key: String, handler: (Request) -> Any?) {
        routes[key] = handler
    }

    fun user(key: String): User = users.getOrPut(key) { ids.incrementAndGet().let { User(key, it, "user$it") } }

    fun ban(key: String) = banned.add(key)

    fun deleteUser(key: String) {
        users.remove(key)
        deleted += key
    }

    fun start(port: Int = 0): ChatServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> handle(exchange) }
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
            200 to mapOf("data" to dispatch(exchange))
        } catch (e: ApiError) {
            e.code to mapOf("message" to e.message)
        } catch (e: Exception) {
            500 to mapOf("message" to "Server error: $e")
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(exchange: HttpExchange): Any? {
        if (maintenance) throw ApiError(503, "Under maintenance")
        if (requireUpdate) throw ApiError(426, "Update required")
        val key = exchange.requestHeaders.getFirst("X-User-Key") ?: throw ApiError(401, "Who are you?")
        if (key in deleted) throw ApiError(401, "This account was deleted.")
        if (key in banned) throw ApiError(403, "This account is banned.")
        val path = exchange.requestURI.path.trim('/')
        val method = exchange.requestMethod
        val handler = routes["$method $path"]
            ?: if (routes.keys.any { it.substringAfter(' ') == path }) throw ApiError(405, "$method is not allowed on $path")
            else throw ApiError(404, "No such page: $path")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return handler(Request(method, path, user(key), body, parse(exchange.requestURI.rawQuery ?: "")))
    }

    private fun User.dto() = mapOf("point" to point, "premium" to premium, "nickname" to nickname, "userId" to id)

    companion object {
        const val START_POINTS = 100

        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").serializeNulls().create()

        fun parse(encoded: String): Map<String, String> = encoded.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}
