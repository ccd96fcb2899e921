/*
 * The app's calls to its server: one HTTP request each against the base URL, JSON in and out,
 * session cookies kept by the shared cookie jar. A failed status or unreadable body throws.
 */
package shop.sstm.platform.data.repository

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import shop.sstm.platform.data.model.AppVersionInfo
import shop.sstm.platform.data.model.DashboardOverview
import shop.sstm.platform.data.model.MobileWalletLive
import shop.sstm.platform.data.model.NotificationPrefs
import shop.sstm.platform.data.model.OkResponse
import shop.sstm.platform.data.model.OrdersDeliveryIdentityResponse
import shop.sstm.platform.data.model.OrdersResolveChannelResponse
import shop.sstm.platform.data.model.OrdersSummaryResponse
import shop.sstm.platform.data.model.SelfOrderQuoteResponse
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.remote.PersistentCookieJar
import shop.sstm.platform.data.remote.PlatformDns

/**
 * baseUrl is used as given for every request and for media paths; it is not re-read from
 * PlatformHosts later.
 */
class SignalRepository(private val baseUrl: String, cookieJar: PersistentCookieJar) {

    private val gson = Gson()
    private val json = "application/json".toMediaType()
    /**
     * One client per repository: cookies go through the shared jar, names resolve through
     * PlatformDns, and connect and read time out after 15 and 30 seconds.
     */
    private val http = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .dns(PlatformDns)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** A server-relative media path made absolute against the base URL; null stays null. */
    fun absoluteMediaUrl(path: String?): String? = when {
        // Null, empty and whitespace-only paths all give null.
        path.isNullOrBlank() -> null
        // Already absolute URLs are returned unchanged, whatever host they name.
        path.startsWith("http://") || path.startsWith("https://") -> path
        else -> baseUrl.trimEnd('/') + "/" + path.trimStart('/')
    }

    suspend fun currentUser(): UserSession = call("api/mobile/v1/me")

    suspend fun dashboard(): DashboardOverview = call("api/mobile/v1/dashboard")

    suspend fun verifyPassword(username: String, password: String): OkResponse =
        call("api/mobile/v1/auth/verify", body = mapOf("username" to username, "password" to password))

    suspend fun latestAppVersion(): AppVersionInfo = call("api/mobile/v1/app/latest")

    suspend fun notificationPrefs(): NotificationPrefs = call("api/mobile/v1/notifications/prefs")

    suspend fun saveNotificationPrefs(prefs: NotificationPrefs): NotificationPrefs =
        call("api/mobile/v1/notifications/prefs", body = prefs)

    /**
     * An empty map serialises to "{}", so this call is a POST; a null body would make it a GET.
     */
    suspend fun logout(): OkResponse = call("api/mobile/v1/auth/logout", body = emptyMap<String, String>())

    suspend fun selfOrderQuote(market: String): SelfOrderQuoteResponse =
        call("api/mobile/v1/orders/self/quote", query = mapOf("market" to market))

    suspend fun ordersSummary(): OrdersSummaryResponse = call("api/mobile/v1/orders/summary")

    suspend fun mobileWalletLive(): MobileWalletLive = call("api/mobile/v1/wallet/live")

    suspend fun ordersDeliveryIdentity(delivery: String): OrdersDeliveryIdentityResponse =
        call("api/mobile/v1/orders/delivery-identity", query = mapOf("delivery" to delivery))

    suspend fun ordersResolveChannel(channelId: String?, channelUsername: String?): OrdersResolveChannelResponse =
        call("api/mobile/v1/orders/resolve-channel", body = mapOf("channel_id" to channelId, "channel_username" to channelUsername))

    /**
     * The image bytes go as the raw body and the channel identifiers as query parameters; a null
     * identifier is left out of the URL.
     */
    suspend fun ordersUploadBackground(channelId: String?, channelUsername: String?, bytes: ByteArray): OkResponse =
        call(
            "api/mobile/v1/orders/background",
            query = mapOf("channel_id" to channelId, "channel_username" to channelUsername),
            raw = bytes.toRequestBody("application/octet-stream".toMediaType()),
        )

    suspend fun selfOrderCreate(
        market: String,
        channelId: String?,
        channelUsername: String?,
        delivery: String,
        language: String?,
        texts: List<String>,
        urls: List<String>,
        styles: List<String>,
        analystAdminId: Int?,
    ): OkResponse = call(
        "api/mobile/v1/orders/self",
        body = mapOf(
            "market" to market, "channel_id" to channelId, "channel_username" to channelUsername,
            "delivery" to delivery, "language" to language, "button_texts" to texts,
            "button_urls" to urls, "button_styles" to styles, "analyst_admin_id" to analystAdminId,
        ),
    )

    /**
     * inline and reified are needed so T::class.java names the reply type; the whole request,
     * parse included, runs on Dispatchers.IO.
     */
    private suspend inline fun <reified T> call(
        path: String,
        query: Map<String, String?> = emptyMap(),
        body: Any? = null,
        raw: RequestBody? = null,
    ): T = withContext(Dispatchers.IO) {
        // raw wins over body; with neither, execute sends a GET.
        val text = execute(url(path, query), raw ?: body?.let { gson.toJson(it).toRequestBody(json) })
        // Gson returns null for an empty reply, which is turned into an exception here; malformed
        // JSON throws from fromJson itself.
        gson.fromJson(text, T::class.java) ?: throw IllegalStateException("empty reply: $path")
    }

    private fun url(path: String, query: Map<String, String?>): HttpUrl =
        baseUrl.trimEnd('/').toHttpUrl().newBuilder().addPathSegments(path).apply {
            // Parameters with a null value are skipped, not sent empty.
            query.forEach { (k, v) -> if (v != null) addQueryParameter(k, v) }
        }.build()

    private fun execute(url: HttpUrl, body: RequestBody?): String {
        val req = Request.Builder().url(url).header("Accept", "application/json")
            .apply { if (body != null) post(body) }.build()
        // use closes the response on every path; the body is read before the status check, then
        // discarded when the status fails.
        http.newCall(req).execute().use { r ->
            val text = r.body?.string().orEmpty()
            // The message holds only the path and status, for example "/api/mobile/v1/me 401"; the
            // server's error body is not included.
            if (!r.isSuccessful) throw IllegalStateException("${url.encodedPath} ${r.code}")
            return text
        }
    }
}
