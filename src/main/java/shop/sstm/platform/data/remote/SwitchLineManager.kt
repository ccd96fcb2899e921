package shop.sstm.platform.data.remote

import android.content.Context
import android.os.SystemClock
import shop.sstm.platform.data.device.ActiveSwitchLine
import shop.sstm.platform.data.session.SwitchLinePrefsStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Switch-line engine: picks the API base URL at runtime from the bootstrap
 * line catalog and WebSocket probes of every known line.
 */
class SwitchLineManager(
    context: Context,
    private val prefs: SwitchLinePrefsStore,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var probeJob: Job? = null

    private val mutex = Mutex()
    private val http = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .callTimeout(6, TimeUnit.SECONDS)
        .build()

    private val _snapshot = MutableStateFlow(SwitchSnapshot(lines = defaultLines(lineOrigin())))
    val snapshot: StateFlow<SwitchSnapshot> = _snapshot.asStateFlow()

    @Volatile
    private var activeBaseCached: String = "https://www.store.example"

    @Volatile
    private var activeLineCached: String = "web-direct"

    /** Completed once the first bootstrap attempt has finished. */
    private val bootstrapped = CompletableDeferred<Unit>()

    fun start() {
        if (probeJob != null) return
        probeJob = scope.launch {
            try {
                // Load the line catalog before the first probe
                refreshBootstrap()
            } finally {
                if (!bootstrapped.isCompleted) bootstrapped.complete(Unit)
            }
            probeAllServers()
            while (isActive) {
                delay(PROBE_INTERVAL_MS)
                refreshBootstrap()
                probeAllServers()
            }
        }
    }

    /** Suspends until the first bootstrap attempt has finished, starting the engine if needed. */
    suspend fun awaitBootstrap() {
        if (probeJob == null) start()
        bootstrapped.await()
    }

    fun requestProbe() {
        scope.launch { probeAllServers() }
    }

    fun setLineMode(modeOrId: String) {
        scope.launch {
            prefs.setLineMode(modeOrId)
            // Apply the mode right away, then re-probe
            mutex.withLock {
                val s = _snapshot.value
                val newActive = resolveActiveLine(
                    modeOrId.takeIf { it != "auto" } ?: "auto",
                    s.lines,
                    s.recommended,
                    s.country,
                    s.reason,
                )
                val lineInfo = s.lines.find { it.id == newActive } ?: defaultLines(lineOrigin()).first()
                publishActive(newActive, lineInfo.base)
                _snapshot.value = s.copy(
                    mode = modeOrId.takeIf { it != "auto" } ?: "auto",
                    activeLine = newActive,
                    ping = lineInfo.ping,
                    quality = lineInfo.quality,
                )
            }
            probeAllServers()
        }
    }

    private fun publishActive(lineId: String, base: String) {
        activeLineCached = lineId
        activeBaseCached = base.trimEnd(*charArrayOf())
        ActiveSwitchLine.set(lineId)
    }

    suspend fun refreshBootstrap() = mutex.withLock {
        val mode = runCatching { prefs.snapshotMode() }.getOrDefault("auto")
        val current = _snapshot.value
        var lines = current.lines.ifEmpty { defaultLines(lineOrigin()) }
        var recommended = current.recommended
        var country = current.country
        var reason = current.reason
        var catalogVersion = current.catalogVersion

        val origin = lineOrigin()
        val endpoints = listOf(
            "$origin/api/mobile/v1/switch-line/bootstrap",
            "$origin/switch-line/api/mobile/v1/switch-line/bootstrap",
            "$origin/api/windows/v1/switch-line/bootstrap",
            "$origin/switch-line/api/windows/v1/switch-line/bootstrap",
        )
        for (url in endpoints) {
            val json = fetchJson(url) ?: continue
            if (!json.optBoolean("", false)) continue
            recommended = json.optString("recommended", recommended).ifBlank { recommended }
            country = json.optString("country", country)
            reason = json.optString("reason", reason)
            catalogVersion = json.optInt("catalog_version", catalogVersion)
            val arr = json.optJSONArray("servers") ?: json.optJSONArray("lines") ?: JSONArray()
            val existingById = lines.associateBy { it.id }
            val parsed = buildList {
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    val id = item.optString("").trim()
                    val base = item.optString("base").trim().trimEnd(*charArrayOf())
                    if (id.isEmpty() || base.isEmpty()) continue
                    val existing = existingById[id]
                    add(
                        SwitchLineInfo(
                            id = id,
                            labelFa = item.optString("label_fa", id),
                            labelEn = item.optString("label_en", id),
                            base = base,
                            wsUrl = item.optString("ws_url").trim()
                                .ifBlank { "${origin.replace(Regex("^http"), "")}/switch-line/ws/ping" },
                            role = item.optString("role", "switch-line"),
                            priority = item.optInt("priority", 100),
                            // Keep the ping of an already probed line
                            ping = existing?.ping,
                            quality = existing?.quality ?: LineQuality.OFFLINE,
                        ),
                    )
                }
            }
            if (parsed.isNotEmpty()) {
                lines = parsed
            }
            break
        }
        val modeActive = if (mode == "auto") {
            mode
        } else {
            val valid = lines.any { it.id == mode }
            if (valid) {
                mode
            } else {
                runCatching { prefs.setLineMode("auto") }
                "auto"
            }
        }
        val active = resolveActiveLine(modeActive, lines, recommended, country, reason)
        val activeInfo = lines.find { it.id == active } ?: lines.firstOrNull() ?: defaultLines(origin).first()
        publishActive(active, activeInfo.base)
        _snapshot.value = _snapshot.value.copy(
            mode = modeActive,
            activeLine = active,
            country = country,
            recommended = recommended,
            reason = reason,
            catalogVersion = catalogVersion,
            ping = activeInfo.ping,
            quality = activeInfo.quality,
            lines = lines,
            bootstrapped = true,
        )
    }

    suspend fun probeAllServers() {
        val lines: List<SwitchLineInfo>
        mutex.withLock {
            lines = _snapshot.value.lines.ifEmpty { defaultLines(lineOrigin()) }
            _snapshot.value = _snapshot.value.copy(probing = true, lines = lines)
        }

        val probed = withContext(Dispatchers.IO) {
            lines.map { line ->
                async {
                    line.id to runCatching { wsPingOnce(line.wsUrl) }.getOrNull()
                }
            }.awaitAll()
        }

        mutex.withLock {
            val pingById = probed.toMap()
            val updated = lines.map { line ->
                val ping = pingById[line.id]
                val quality = qualityFromRtt(ping, ping != null)
                line.copy(ping = ping, quality = quality)
            }
            val mode = _snapshot.value.mode
            val bestLine = resolveActiveLine(mode, updated, _snapshot.value.recommended, _snapshot.value.country, _snapshot.value.reason)
            val best = updated.find { it.id == bestLine } ?: updated.first()
            publishActive(bestLine, best.base)
            _snapshot.value = _snapshot.value.copy(
                activeLine = bestLine,
                lines = updated,
                ping = best.ping,
                quality = best.quality,
                probing = false,
            )
        }
    }

    private fun resolveActiveLine(
        mode: String,
        lines: List<SwitchLineInfo>,
        recommended: String,
        country: String,
        reason: String,
    ): String {
        // Manual override always wins
        if (mode != "auto") {
            return mode
        }

        // Auto mode for the matching country or an "iran_ip" reason: prefer a switch-line server
        val preferSwitchLine = country.equals("", ignoreCase = true) || reason == "iran_ip"
        if (preferSwitchLine) {
            val bestSwitchLine = lines
                .find { it.id == recommended && it.role == "switch-line" }
                ?: lines.find { it.role == "switch-line" }
            if (bestSwitchLine != null) {
                // Some probes answered: use the switch-line only if it answered too
                if (lines.any { it.ping != null }) {
                    if (bestSwitchLine.ping != null) return bestSwitchLine.id
                } else {
                    // No probe results yet: keep the switch-line choice
                    return bestSwitchLine.id
                }
            }
        }

        // Otherwise pick the fastest responding line
        val available = lines
            .filter { it.ping != null }
            .sortedWith(
                compareBy<SwitchLineInfo> { it.ping }
                    .thenBy { it.priority },
            )

        if (available.isNotEmpty()) {
            return available.first().id
        }

        return recommended.ifBlank { lines.firstOrNull()?.id ?: "web-direct" }
    }

    private fun fetchJson(url: String): JSONObject? = try {
        val req = Request.Builder()
            .url(url)
            .header("", "android")
            .header("", activeLineCached)
            .get()
            .build()
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return null
            val body = resp.body?.string().orEmpty()
            if (body.isBlank()) null else JSONObject(body)
        }
    } catch (e: Exception) {
        null
    }

    private fun wsPingOnce(wsUrl: String, timeoutMs: Long = 4000): Int {
        val latch = CountDownLatch(1)
        val ok = AtomicBoolean(false)
        var rtt = -1
        var start = 0L
        val client = http.newBuilder()
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .build()
        val ws = client.newWebSocket(
            Request.Builder().url(wsUrl).build(),
            object : WebSocketListener() {
                init {
                    // Taken right before the connection attempt starts
                    start = SystemClock.elapsedRealtime()
                }

                override fun onOpen(webSocket: WebSocket, response: Response) {
                    rtt = (SystemClock.elapsedRealtime() - start).toInt()
                    ok.set(true)
                    latch.countDown()
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    latch.countDown()
                }
            },
        )
        latch.await(timeoutMs, TimeUnit.MILLISECONDS)
        runCatching { ws.cancel() }
        return if (ok.get() && rtt >= 0) rtt else throw IllegalStateException("ws-ping-failed")
    }

    fun activeBase(): String = activeBaseCached

    fun activeLine(): String = activeLineCached

    companion object {
        fun lineOrigin(): String = PlatformHosts.originOf("https://www.store.example")

        private const val PROBE_INTERVAL_MS = 30_000L

        fun defaultLines(origin: String): List<SwitchLineInfo> {
            val wsPath = "${origin.trimEnd(*charArrayOf()).replace(Regex("^http"), "")}/switch-line/ws/ping"
            return listOf(
                SwitchLineInfo(
                    id = "web-direct",
                    labelFa = "سرور وب (مستقیم)",
                    labelEn = "Web server (direct)",
                    base = origin.trimEnd(*charArrayOf()),
                    wsUrl = wsPath,
                    role = "direct",
                    priority = 10,
                ),
                SwitchLineInfo(
                    id = "switch-line-1",
                    labelFa = "سوئیچ لاین ۱",
                    labelEn = "Switch Line 1",
                    base = "${origin.trimEnd(*charArrayOf())}/switch-line",
                    wsUrl = wsPath,
                    role = "switch-line",
                    priority = 20,
                ),
            )
        }

        fun qualityFromRtt(rtt: Int?, ok: Boolean): LineQuality {
            if (ok && rtt != null) {
                return when {
                    rtt <= 180 -> LineQuality.EXCELLENT
                    rtt <= 450 -> LineQuality.GOOD
                    rtt <= 900 -> LineQuality.FAIR
                    else -> LineQuality.POOR
                }
            }
            return LineQuality.OFFLINE
        }

        fun qualityBars(q: LineQuality): Int = when (q) {
            LineQuality.EXCELLENT -> 4
            LineQuality.GOOD -> 3
            LineQuality.FAIR -> 2
            LineQuality.POOR -> 1
            LineQuality.OFFLINE -> 0
        }

        fun qualityFa(q: LineQuality): String = when (q) {
            LineQuality.EXCELLENT -> ""
            LineQuality.GOOD -> ""
            LineQuality.FAIR -> ""
            LineQuality.POOR -> ""
            LineQuality.OFFLINE -> ""
        }
    }
}
