/*
 * Stand-in for the app's server (not the real one): a small working replacement on this machine,
 * built on okhttp's MockWebServer, that answers the calls the app makes from what it is sent and
 * what it holds: the user session (cookie "sid"), dashboard figures, profile calls, the self-order
 * ("my channel") calls, OHLC bars from a price walk, and the switch-line bootstrap and WebSocket
 * ping. Paths under /switch-line reach the same API, as a switch line relays it.
 * Run alone: mvn -q test-compile exec:java (see README); tests start it with StubServer().start().
 */
package shop.sstm.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.lang.management.ManagementFactory
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.sin
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubServer {
    class User(
        val id: Int, val username: String, val password: String, val fullName: String,
        var balance: Double, var prefs: Map<String, Boolean> = mapOf("signal_alerts" to true, "live_push" to true),
    )

    class Channel(val id: Long, val username: String, val title: String)

    private val gson = Gson()
    private val server = MockWebServer()
    val users = listOf(User(1, "sara", "sstm-pass", "سارا رحیمی", 30.0), User(2, "omid", "omid-pass", "امید", 5.0))
    private val sessions = ConcurrentHashMap<String, User>()
    val channels = listOf(Channel(-1001234567890, "sstm_signals", "SSTM Signals"), Channel(-1009876543210, "gold_room", "Gold Room"))
    val backgrounds = ConcurrentHashMap<Long, ByteArray>()
    val orders = java.util.Collections.synchronizedList(mutableListOf<Map<String, Any?>>())
    private val prices = mapOf("futures" to 20.0, "spot" to 12.0)
    private val bots = mapOf("bot_glass" to "sstm_glass_bot", "bot_plain" to "sstm_feed_bot")
    private val basePrices = mapOf("BTC" to 44200.0, "ETH" to 2380.0, "XAU" to 2340.0, "EUR" to 1.085)
    private val latest = mapOf("version_name" to "2.12.0", "version_code" to 262)

    val url: String get() = server.url("/").toString().trimEnd('/')

    fun start(port: Int = 0): StubServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(port)
        return this
    }

    fun shutdown() = server.shutdown()

    private fun json(body: Any?, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun handle(req: RecordedRequest): MockResponse {
        val url = req.requestUrl ?: return json(mapOf("ok" to false), 400)
        val path = url.encodedPath.removePrefix("/switch-line")
        val q = { name: String -> url.queryParameter(name) }
        if (path == "/ws/ping") return MockResponse().withWebSocketUpgrade(PingSocket)
        if (path.endsWith("/switch-line/bootstrap")) return json(bootstrap())
        if (path == "/ss-trading/api/ohlc") return ohlc(q("symbol").orEmpty(), q("interval").orEmpty(), q("limit")?.toIntOrNull() ?: 300)
        val sid = req.getHeader("Cookie")?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("sid=") }?.removePrefix("sid=")
        if (path == "/api/mobile/v1/me") {
            val user = sid?.let { sessions[it] }
            if (user != null) return json(session(user))
            val newSid = UUID.randomUUID().toString()
            sessions[newSid] = users.first()
            return json(session(users.first())).addHeader("Set-Cookie", "sid=$newSid; Path=/; Max-Age=86400")
        }
        val user = sid?.let { sessions[it] } ?: return json(mapOf("ok" to false, "error" to "no session"), 401)
        val body: JsonObject = runCatching { JsonParser.parseString(req.body.clone().readUtf8()).asJsonObject }.getOrElse { JsonObject() }
        val str = { name: String -> body.get(name)?.takeUnless { it.isJsonNull }?.asString }
        return when (path.removePrefix("/api/mobile/v1")) {
            "/dashboard" -> json(dashboard(user))
            "/auth/verify" -> json(
                if (str("username") == user.username && str("password") == user.password) mapOf("ok" to true)
                else mapOf("ok" to false, "error" to "نام کاربری یا رمز نادرست است."),
            )
            "/auth/logout" -> { sessions.remove(sid); json(mapOf("ok" to true)) }
            "/app/latest" -> json(latest)
            "/notifications/prefs" -> {
                if (req.method == "POST") user.prefs = user.prefs.keys.associateWith { body.get(it)?.asBoolean ?: user.prefs.getValue(it) }
                json(user.prefs)
            }
            "/orders/self/quote" -> quote(user, q("market").orEmpty())
            "/orders/summary" -> json(mapOf("enabled" to true, "summary" to mapOf("balance_usdt" to user.balance, "orders" to ordersOf(user).size)))
            "/wallet/live" -> json(mapOf("balance_usdt" to user.balance))
            "/orders/delivery-identity" ->
                json(mapOf("identity" to bots[q("delivery")]?.let { mapOf("delivery" to q("delivery"), "bot_username" to it) }))
            "/orders/resolve-channel" -> json(
                findChannel(str("channel_id"), str("channel_username"))?.let {
                    mapOf("ok" to true, "channel_id" to it.id, "channel" to mapOf("channel_id" to it.id, "channel_username" to it.username, "title" to it.title))
                } ?: mapOf("ok" to false, "error" to "channel not found"),
            )
            "/orders/background" -> {
                val channel = findChannel(q("channel_id"), q("channel_username"))
                val bytes = req.body.readByteArray()
                if (channel == null || bytes.isEmpty()) json(mapOf("ok" to false, "error" to "channel or image missing"))
                else { backgrounds[channel.id] = bytes; json(mapOf("ok" to true)) }
            }
            "/orders/self" -> create(user, body)
            else -> json(mapOf("ok" to false, "error" to "not found: $path"), 404)
        }
    }

    private fun session(u: User) = mapOf(
        "user_id" to u.id, "admin_id" to u.id + 100, "username" to u.username, "full_name" to u.fullName,
        "avatar_url" to "/media/avatars/${u.username}.png", "canAccessCustomerOrders" to true, "canAccessSelfOrder" to true,
        "canAccessSalesAffiliate" to false, "canAccessUserReferrals" to true, "canReviewPartnershipApply" to false,
    )

    private fun ordersOf(u: User) = synchronized(orders) { orders.filter { it["user_id"] == u.id } }

    private fun findChannel(id: String?, username: String?): Channel? = channels.firstOrNull {
        (id != null && it.id.toString() == id) || (username != null && it.username.equals(username.removePrefix("@"), true))
    }

    /** The first channel of a user costs half. */
    private fun priceFor(u: User, market: String): Double? = prices[market]?.let { if (ordersOf(u).isEmpty()) it / 2 else it }

    private fun quote(u: User, market: String): MockResponse {
        val price = priceFor(u, market) ?: return json(mapOf("ok" to false, "error" to "unknown market: $market"))
        return json(mapOf("ok" to true, "quote" to mapOf("price_usdt" to price, "balance_usdt" to u.balance)))
    }

    private fun create(u: User, body: JsonObject): MockResponse {
        val s = { name: String -> body.get(name)?.takeUnless { it.isJsonNull }?.asString }
        val market = s("market").orEmpty()
        val channel = findChannel(s("channel_id"), s("channel_username"))
            ?: return json(mapOf("ok" to false, "error" to "channel not found"))
        synchronized(this) {
            val price = priceFor(u, market) ?: return json(mapOf("ok" to false, "error" to "unknown market: $market"))
            if (u.balance < price) return json(mapOf("ok" to false, "error" to "insufficient balance"))
            u.balance -= price
            orders += mapOf(
                "user_id" to u.id, "market" to market, "channel_id" to channel.id, "delivery" to s("delivery"),
                "language" to s("language"), "buttons" to body.get("button_texts")?.toString(), "price_usdt" to price,
            )
        }
        return json(mapOf("ok" to true))
    }

    private fun dashboard(u: User): Map<String, Any?> {
        val os = ManagementFactory.getOperatingSystemMXBean()
        val rt = Runtime.getRuntime()
        val root = File("/")
        val pct = { used: Double, total: Double -> if (total <= 0) 0.0 else Math.round(used / total * 1000) / 10.0 }
        return mapOf(
            "platform" to mapOf("users" to users.size, "analysts" to users.count { it.id == 1 }, "signals_today" to orders.size),
            "server" to mapOf(
                "cpu_percent" to pct(os.systemLoadAverage.coerceAtLeast(0.0), os.availableProcessors.toDouble()),
                "memory_percent" to pct((rt.totalMemory() - rt.freeMemory()).toDouble(), rt.maxMemory().toDouble()),
                "disk_percent" to pct((root.totalSpace - root.usableSpace).toDouble(), root.totalSpace.toDouble()),
            ),
            "services" to listOf(mapOf("name" to "API", "status" to "online")) +
                ordersOf(u).map { o -> mapOf("name" to "کانال ${o["channel_id"]}", "status" to if (backgrounds.containsKey(o["channel_id"])) "online" else "pending") },
        )
    }

    private fun bootstrap(): Map<String, Any?> {
        val ws = url.replaceFirst("http", "ws") + "/switch-line/ws/ping"
        return mapOf(
            "ok" to true, "recommended" to "switch-line-1", "country" to "", "reason" to "", "catalog_version" to 1,
            "servers" to listOf(
                mapOf("id" to "web-direct", "base" to url, "ws_url" to ws, "role" to "direct", "priority" to 10),
                mapOf("id" to "switch-line-1", "base" to "$url/switch-line", "ws_url" to ws, "role" to "switch-line", "priority" to 20),
            ),
        )
    }

    /** Bars from a price walk seeded by symbol and interval; an unknown symbol is refused. */
    private fun ohlc(symbol: String, interval: String, limit: Int): MockResponse {
        val s = symbol.uppercase()
        val start = basePrices.entries.firstOrNull { s.startsWith(it.key) }?.value
            ?: return json(mapOf("ok" to false, "error" to "unknown symbol: $symbol"))
        val step = mapOf("1m" to 60L, "5m" to 300L, "15m" to 900L, "30m" to 1800L, "1h" to 3600L, "4h" to 14400L, "1d" to 86400L, "1w" to 604800L)[interval] ?: 900L
        val rnd = java.util.Random((s + interval).hashCode().toLong())
        val now = System.currentTimeMillis() / 1000 / step * step
        var price = start
        val vol = start * 0.004
        val bars = (0 until limit.coerceIn(1, 2000)).map { i ->
            val open = price
            price = (open + sin(i / 9.0) * vol * 0.3 + rnd.nextGaussian() * vol).coerceAtLeast(open * 0.5)
            val wick = abs(rnd.nextGaussian()) * vol * 0.5
            mapOf(
                "open" to open, "high" to maxOf(open, price) + wick, "low" to minOf(open, price) - wick, "close" to price,
                "volume" to 500 + abs(rnd.nextGaussian()) * 1000, "time" to now - (limit - i) * step,
            )
        }
        return json(mapOf("ok" to true, "bars" to bars))
    }

    /** Answers the line probe: the handshake itself is what the app times. */
    private object PingSocket : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            webSocket.send("pong")
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = StubServer().start(args.firstOrNull()?.toInt() ?: 8765)
            println("stub server at ${stub.url} (set -Dsstm.base_url=${stub.url})")
            Thread.currentThread().join()
        }
    }
}
