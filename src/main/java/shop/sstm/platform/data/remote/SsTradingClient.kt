/*
 * Fetches OHLC candles from an HTTP trading API and turns the JSON reply into TradingBar values.
 * fetchOhlc builds the request URL, runs a blocking OkHttp call on the IO dispatcher, and throws
 * IllegalStateException when the body cannot be parsed, the status fails or ok is false. The
 * companion helpers map a symbol to a market/source pair and a timeframe label to the API
 * interval, both usable as fetchOhlc arguments.
 */
package shop.sstm.platform.data.remote

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

import shop.sstm.platform.ui.screens.trading.TradingBar

/**
 * GET `/ss-trading/api/ohlc` (массив свечей).
 */
class SsTradingClient(private val cookieJar: PersistentCookieJar) {

    /**
     * Shares the cookie jar, so session cookies stored there go with every request.
     */
    private val http: OkHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .dns(PlatformDns)
        .followRedirects(true)
        .followSslRedirects(true)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    suspend fun fetchOhlc(
        baseUrl: String,
        symbol: String,
        market: String,
        interval: String,
        source: String,
        limit: Int = 300,
    ): List<TradingBar> = withContext(Dispatchers.IO) {
        // Trimming the trailing slash keeps the path from starting with a double slash; limit is
        // clamped, e.g. 5 becomes 10 and 5000 becomes 2000.
        val url = baseUrl.trimEnd('/').toHttpUrl().newBuilder()
            .addPathSegments("ss-trading/api/ohlc")
            .addQueryParameter("symbol", symbol)
            .addQueryParameter("market", market)
            .addQueryParameter("interval", interval)
            .addQueryParameter("limit", limit.coerceIn(10, 2000).toString())
            .addQueryParameter("source", source)
            .build()
        val req = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .get()
            .build()
        http.newCall(req).execute().use { r ->
            val text = r.body?.string()
            // A null body becomes an empty string, which fails to parse and so throws "invalid
            // ohlc body".
            val obj = runCatching { JSONObject(text ?: "") }.getOrNull()
                ?: throw IllegalStateException("invalid ohlc body")
            // A missing ok field counts as success; only an explicit false fails.
            if (!r.isSuccessful || !obj.optBoolean("ok", true)) {
                // With no error text, a 502 reply gives the message "ohlc 502".
                throw IllegalStateException(obj.optString("error").ifBlank { "ohlc ${r.code}" })
            }
            val arr: JSONArray = obj.optJSONArray("bars") ?: throw IllegalStateException("no bars")
            buildList {
                for (i in 0 until arr.length()) {
                    // A missing open, high, low or close makes getDouble throw JSONException and
                    // aborts the whole list, while volume and time default to 0.
                    val o = arr.getJSONObject(i)
                    add(
                        TradingBar(
                            open = o.getDouble("open").toFloat(),
                            high = o.getDouble("high").toFloat(),
                            low = o.getDouble("low").toFloat(),
                            close = o.getDouble("close").toFloat(),
                            volume = o.optDouble("volume", 0.0).toFloat(),
                            time = o.optLong("time", 0L),
                        ),
                    )
                }
            }
        }
    }

    companion object {
        /** Крипто-пары — Binance, иначе MT5. */
        fun marketOf(symbol: String): Pair<String, String> {
            val s = symbol.uppercase()
            // "ethusdt" and "BTCUSD" count as crypto, but "EURUSD" falls to forex.
            val crypto = s.endsWith("USDT") || s.endsWith("USDC") || s in setOf("BTCUSD", "ETHUSD")
            return if (crypto) "crypto" to "binance" else "forex" to "mt5"
        }

        fun apiInterval(label: String): String =
            when (label.uppercase()) {
                "M1" -> "1m"
                "M3" -> "3m"
                "M5" -> "5m"
                "M15" -> "15m"
                "M30" -> "30m"
                "M45" -> "45m"
                "H1" -> "1h"
                "H4" -> "4h"
                "D1" -> "1d"
                "W1" -> "1w"
                else -> label.lowercase().ifBlank { "15m" }
            }
    }
}
