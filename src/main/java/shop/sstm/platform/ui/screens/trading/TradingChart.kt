/*
 * Builds a synthetic OHLCV series and draws it as an interactive Compose chart, or as a fixed-size
 * bitmap for export. The bar prices are repeatable for each symbol and timeframe pair, but the
 * timestamps are anchored to the current clock. The canvas keeps zoom, pan and crosshair as
 * remembered state and turns them into a window [from, to) over the bars. Price bars, indicator
 * overlays, drawings and axis labels are all drawn through that same window, so index-aligned
 * series line up with their bars. Taps are normalized to 0..1 before they reach onChartTap, and
 * stored trend lines are read back in that unit space.
 */
package shop.sstm.platform.ui.screens.trading

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** Deterministic pseudo-random OHLCV series seeded from the symbol and timeframe. */
fun buildSeries(symbol: String, timeframe: String, count: Int = 120): List<TradingBar> {
    // Folds every character into an Int hash that is allowed to overflow, so the same symbol and
    // timeframe always give the same starting seed.
    var seed = 17
    for (ch in symbol + timeframe) seed = seed * 33 + ch.code
    // The first matching substring wins. Any other symbol gets abs(seed) % 8000 / 10 + 100, which
    // gives a price in 100..899.9.
    var price = when {
        symbol.contains("BTC", ignoreCase = true) -> 44200f
        symbol.contains("ETH", ignoreCase = true) -> 2380f
        symbol.contains("XAU", ignoreCase = true) -> 2340f
        symbol.contains("EUR", ignoreCase = true) -> 1.085f
        else -> abs(seed) % 8000 / 10f + 100f
    }
    val out = ArrayList<TradingBar>(count)
    // Step size is tiered by the starting price: for example, the EUR start of 1.085 falls through
    // to 0.0012 per bar.
    val volatility = when {
        price > 10000f -> 85f
        price > 1000f -> 12f
        price > 50f -> 1.8f
        else -> 0.0012f
    }
    // Only the timestamps depend on the clock, so two calls give identical prices but shifted
    // times.
    val now = System.currentTimeMillis() / 1000L
    // Bar duration in seconds
    val stepSeconds = when (timeframe.uppercase(Locale.ROOT)) {
        "M1" -> 60L
        "M5" -> 300L
        "M15" -> 900L
        "M30" -> 1800L
        "H1" -> 3600L
        "H4" -> 14400L
        "D1" -> 86400L
        "W1" -> 604800L
        else -> 900L
    }
    // Each iteration's close becomes the next bar's open, so bars join without gaps.
    for (i in 0 until count) {
        val open = price
        // Linear congruential step that relies on Int wraparound. Later lines read different bit
        // ranges of it as independent random draws.
        seed = seed * 1103515245 + 12345
        // Close = open + a slow sine drift (0.1925·volatility at most) + (bits 16–23 mapped to
        // −0.5..0.5)·volatility. It is floored at 1% of open so the series stays positive. For
        // example, bits = 255 adds about +0.5·volatility.
        price = ((sin(i / 7.5) * volatility * 0.55).toFloat() * 0.35f + open +
            ((seed ushr 16 and 0xff) / 255f - 0.5f) * volatility).coerceAtLeast(open * 0.01f)
        // Bits 8–13 (0..63) give a wick of 0.25 to 0.6 times volatility. The low wick is 85% of
        // the high wick.
        val wick = ((seed ushr 8 and 0x3f) / 180f + 0.25f) * volatility
        val high = max(open, price) + wick
        val low = min(open, price) - wick * 0.85f
        // Bits 4–14 give a base of 0..2047, plus 400, plus 18 per unit of price move, so big bars
        // carry more volume.
        val volume = (seed ushr 4 and 0x7ff) + 400f + abs(price - open) * 18f
        // Bar i is stamped (count − i) steps before now, so the newest bar sits one step in the
        // past.
        out.add(TradingBar(open, high, low.coerceAtLeast(0.01f), price, volume, now - (count - i) * stepSeconds))
    }
    return out
}

@Composable
fun TradingChartCanvas(
    bars: List<TradingBar>,
    kind: ChartKind,
    overlays: ChartOverlays,
    replayUntil: Int,
    trends: List<TrendLine>,
    tool: DrawTool,
    onChartTap: (Offset) -> Unit,
    up: Color,
    down: Color,
    gold: Color,
    grid: Color,
    modifier: Modifier = Modifier,
) {
    // Replay shows only the first replayUntil bars. A value of 0, or of at least bars.size, shows
    // every bar.
    val data = if (replayUntil in 1 until bars.size) bars.take(replayUntil) else bars
    var scale by remember { mutableFloatStateOf(1f) }
    var pan by remember { mutableFloatStateOf(0f) }
    var crosshair by remember { mutableStateOf<Offset?>(null) }

    // These are recomputed only when the bar list changes, not on each pan or zoom frame.
    val closes = remember(data) { data.map { it.close } }
    val dema10 = remember(closes) { dema(closes, 10) }
    val dema20 = remember(closes) { dema(closes, 20) }
    val dema50 = remember(closes) { dema(closes, 50) }
    // The supertrend and DEMA lists are later cut with the same from/to as data, so they must be
    // exactly as long as data.
    val st = remember(data) { supertrend(data, 10, 3f) }

    Canvas(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(tool) {
                // The gesture block restarts whenever tool changes. Zoom is kept within 0.5–6× and
                // pan within ±the canvas width.
                detectTransformGestures { _, offset, zoom, _ ->
                    scale = (scale * zoom).coerceIn(0.5f, 6f)
                    pan = (pan + offset.x).coerceIn(-size.width.toFloat(), size.width.toFloat())
                }
            }
            .pointerInput(tool, trends.size) {
                // Taps are turned into 0..1 fractions of the canvas, with a zero-size guard. The
                // crosshair is moved only in the CROSSHAIR and CURSOR modes, but every tap is
                // forwarded.
                detectTapGestures(onTap = { o ->
                    val rw = size.width.toFloat()
                    val rh = size.height.toFloat()
                    val nx = if (rw <= 0f) 0f else (o.x / rw).coerceIn(0f, 1f)
                    val ny = if (rh <= 0f) 0f else (o.y / rh).coerceIn(0f, 1f)
                    if (tool == DrawTool.CROSSHAIR || tool == DrawTool.CURSOR) crosshair = Offset(nx, ny)
                    onChartTap(Offset(nx, ny))
                })
            },
    ) {
        // Nothing is drawn for fewer than two bars.
        if (data.size < 2) return@Canvas
        // The right 52dp are kept for the price labels. The volume panel takes the bottom 20% when
        // it is enabled.
        val priceWidth = size.width - 52.dp.toPx()
        val volumeHeight = if (overlays.volume) size.height * 0.2f else 0f
        val chartHeight = size.height - volumeHeight - 8.dp.toPx() - 4.dp.toPx()
        val top = 8.dp.toPx()

        // visible = size / scale, clamped to [min(24, size), size]. For example, 120 bars at scale
        // 2 shows 60, and at scale 0.5 it clamps to all 120.
        val visible = (data.size / scale).toInt().coerceIn(minOf(24, data.size), data.size)
        // Dragging left (negative pan) reveals older bars: pan = −priceWidth/2 over 120 bars gives
        // a shift of 60, capped at size − visible. Positive pan clamps to 0, the latest bars.
        val shift = ((-pan / priceWidth) * data.size).toInt().coerceIn(0, (data.size - visible).coerceAtLeast(0))
        val from = (data.size - visible - shift).coerceAtLeast(0)
        val to = (data.size - shift).coerceAtMost(data.size)
        val slice = data.subList(from, to)
        if (slice.size < 2) return@Canvas

        val maxH = slice.maxOf { it.high }
        val minL = slice.minOf { it.low }
        // A floor on the range keeps yOf from dividing by zero when every bar in the window is
        // flat.
        val range = (maxH - minL).coerceAtLeast(0.01f)
        val step = priceWidth / slice.size

        // Maps minL to the bottom of the price area and maxH to its top edge.
        fun yOf(price: Float) = top + chartHeight - ((price - minL) / range) * chartHeight
        // Each bar is centered in a slot of width step.
        fun xOf(i: Int) = i * step + step / 2f

        // Four inner grid lines split the price area into fifths.
        for (g in 1..4) {
            val y = top + g * chartHeight / 5f
            drawLine(grid, Offset(0f, y), Offset(priceWidth, y), strokeWidth = 1f)
        }
        // Dashed marker at the last close: a 6px dash every 12px.
        slice.lastOrNull()?.let { last ->
            val ly = yOf(last.close)
            var x = 0f
            while (x < priceWidth) {
                drawLine(gold.copy(alpha = 0.55f), Offset(x, ly), Offset(min(x + 6f, priceWidth), ly), 1.2f)
                x += 12f
            }
        }

        // Chart kinds other than these four draw no price series.
        when (kind) {
            ChartKind.CANDLES, ChartKind.BARS -> slice.forEachIndexed { i, bar ->
                val bull = bar.close >= bar.open
                val color = if (bull) up else down
                val x = xOf(i)
                drawLine(color, Offset(x, yOf(bar.high)), Offset(x, yOf(bar.low)), strokeWidth = 1.5f)
                if (kind == ChartKind.CANDLES) {
                    val bodyTop = yOf(maxOf(bar.open, bar.close))
                    val bodyBot = yOf(minOf(bar.open, bar.close))
                    // The body is at least 1.4px tall, so a bar with open equal to close still
                    // shows.
                    drawRect(color, topLeft = Offset(x - step * 0.32f, bodyTop), size = Size(step * 0.64f, (bodyBot - bodyTop).coerceAtLeast(1.4f)))
                } else {
                    val tick = step * 0.3f
                    // Open tick on the left, close tick on the right.
                    drawLine(color, Offset(x - tick, yOf(bar.open)), Offset(x, yOf(bar.open)), strokeWidth = 1.6f)
                    drawLine(color, Offset(x, yOf(bar.close)), Offset(x + tick, yOf(bar.close)), strokeWidth = 1.6f)
                }
            }
            ChartKind.LINE, ChartKind.AREA -> {
                val path = Path()
                slice.forEachIndexed { i, bar ->
                    val x = xOf(i); val y = yOf(bar.close)
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                if (kind == ChartKind.AREA) {
                    // The fill is closed down to the bottom of the price area and drawn before the
                    // line, so the line stays on top.
                    val area = Path().apply {
                        addPath(path)
                        lineTo(xOf(slice.lastIndex), top + chartHeight)
                        lineTo(xOf(0), top + chartHeight)
                        close()
                    }
                    drawPath(area, Brush.verticalGradient(listOf(gold.copy(alpha = 0.28f), Color.Transparent)))
                }
                drawPath(path, gold, style = Stroke(2.2f))
            }
            else -> {}
        }

        // Cuts an index-aligned indicator list to the visible window, so its index 0 matches
        // xOf(0).
        fun slice(s: List<Float?>) = s.subList(from, to)

        if (overlays.dema10) drawOverlay(slice(dema10), Color(0xFFFFC960), ::yOf, ::xOf)
        if (overlays.dema20) drawOverlay(slice(dema20), Color(0xFF42A5F5), ::yOf, ::xOf)
        if (overlays.dema50) drawOverlay(slice(dema50), Color(0xFFFF8A4C), ::yOf, ::xOf)

        if (overlays.supertrend) {
            val sliceSt = st.subList(from, to)
            val green = Path(); val red = Path()
            var gStarted = false; var rStarted = false
            // A change of direction starts a new subpath in that color's Path, so green and red
            // runs are never joined across a flip.
            sliceSt.forEachIndexed { i, point ->
                if (point == null) return@forEachIndexed
                val x = xOf(i); val y = yOf(point.value)
                if (point.bullish) { if (!gStarted) { green.moveTo(x,y); gStarted = true } else green.lineTo(x,y); rStarted = false }
                else { if (!rStarted) { red.moveTo(x,y); rStarted = true } else red.lineTo(x,y); gStarted = false }
            }
            if (!green.isEmpty) drawPath(green, Color(0xFF26A69A), style = Stroke(1.8f))
            if (!red.isEmpty) drawPath(red, Color(0xFFEF5350), style = Stroke(1.8f))
        }

        // Drawing endpoints are fractions of the canvas, as the taps were normalized.
        trends.forEach { tl ->
            val a = Offset(tl.a.x * size.width, tl.a.y * size.height)
            val b = Offset(tl.b.x * size.width, tl.b.y * size.height)
            when (tl.kind) {
                // Both kinds span the full price width at the first point's height.
                DrawTool.HLINE, DrawTool.HRAY -> drawLine(gold, Offset(0f, a.y), Offset(priceWidth, a.y), strokeWidth = 2f)
                DrawTool.VLINE -> drawLine(gold, Offset(a.x, top), Offset(a.x, top + chartHeight), strokeWidth = 2f)
                // Draws one line per Fibonacci fraction between the two points' heights, across
                // their horizontal extent.
                DrawTool.FIB -> listOf(0f, 0.236f, 0.382f, 0.5f, 0.618f, 1f).forEach { f ->
                    val y = a.y + (b.y - a.y) * f
                    drawLine(gold.copy(alpha = 0.7f), Offset(minOf(a.x, b.x), y), Offset(maxOf(a.x, b.x), y), strokeWidth = 1.4f)
                }
                DrawTool.RECT -> drawRect(
                    gold.copy(alpha = 0.18f),
                    topLeft = Offset(minOf(a.x, b.x), minOf(a.y, b.y)),
                    size = Size(abs(b.x - a.x), abs(b.y - a.y)),
                )
                else -> drawLine(gold, a, b, strokeWidth = 2f)
            }
        }

        // The vertical hair stays within the price area's height. Both hairs cross at the tap, a
        // fraction of the full canvas.
        crosshair?.let { cross ->
            drawLine(
                gold.copy(alpha = 0.45f),
                Offset(cross.x * size.width, top),
                Offset(cross.x * size.width, top + chartHeight),
                strokeWidth = 1f,
            )
            drawLine(
                gold.copy(alpha = 0.45f),
                Offset(0f, cross.y * size.height),
                Offset(priceWidth, cross.y * size.height),
                strokeWidth = 1f,
            )
        }

        // The volume panel is skipped when it would be 8px or less.
        if (overlays.volume && volumeHeight > 8f) {
            val vTop = top + chartHeight + 6.dp.toPx()
            val vol = slice.withIndex()
            val maxVol = slice.maxOf { it.volume }.coerceAtLeast(1f)
            // The average is taken over the visible bars only, so its first 19 entries are null.
            val volumeAvg = sma(slice.map { it.volume }, 20)
            vol.forEach { (i, bar) ->
                val color = (if (bar.close >= bar.open) up else down).copy(alpha = 0.55f)
                // Heights are relative to the tallest visible volume, within the panel less a 14dp
                // margin.
                val h = (bar.volume / maxVol) * (volumeHeight - 14.dp.toPx())
                drawRect(color, topLeft = Offset(xOf(i) - step * 0.30f, vTop + volumeHeight - 14.dp.toPx() - h), size = Size(step * 0.6f, h.coerceAtLeast(1f)))
            }
            // The average line uses the same vertical scale as the bars, so it sits among them.
            drawOverlay(
                volumeAvg,
                Color(0xFF42A5F5),
                { v -> vTop + (volumeHeight - 14.dp.toPx()) - v / maxVol * (volumeHeight - 14.dp.toPx()) },
                ::xOf,
            )
            drawLine(grid.copy(alpha = 0.8f), Offset(0f, vTop - 2f), Offset(priceWidth, vTop - 2f), strokeWidth = 1f)
        }

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor("#C9B56A")
            textSize = 10.dp.toPx()
            textAlign = Paint.Align.LEFT
        }
        drawContext.canvas.nativeCanvas.apply {
            for (g in 0..4) {
                // Five labels from maxH down to minL, in quarter steps of the range.
                val price = maxH - (range * g / 4f)
                val y = top + (chartHeight * g / 4f)
                drawText(formatPrice(price), priceWidth + 4.dp.toPx(), y + 4.dp.toPx(), textPaint)
            }
            slice.lastOrNull()?.let { last ->
                val y = yOf(last.close)
                textPaint.style = Paint.Style.FILL
                val label = formatPrice(last.close)
                // A 16dp-tall pill centered on the last close, wide enough for the label plus 10dp
                // padding.
                val rect = RectF(priceWidth + 2.dp.toPx(), y - 8.dp.toPx(), priceWidth + 2.dp.toPx() + textPaint.measureText(label) + 10.dp.toPx(), y + 8.dp.toPx())
                textPaint.color = android.graphics.Color.parseColor("#EF5350")
                // The same Paint is reused: it is filled red for the box, then switched to white
                // for the text.
                drawRoundRect(rect, 4.dp.toPx(), 4.dp.toPx(), textPaint)
                textPaint.color = android.graphics.Color.WHITE
                drawText(label, priceWidth + 6.dp.toPx(), y + 3.5f.dp.toPx(), textPaint)
            }
        }
    }
}

/**
 * Returns null until a full window exists. For example, period 3 over [1,2,3,4] gives [null, null,
 * 2, 3]. A period of 1 or less copies the input.
 */
fun sma(values: List<Float>, period: Int): List<Float?> {
    if (period <= 1) return values.map { it }
    return values.indices.map { i ->
        if (i < period - 1) null else values.subList(i - period + 1, i + 1).average().toFloat()
    }
}

/**
 * Uses the default locale. For example, 44200 gives "44,200.00" in an English locale, and 1.085
 * gives "1.0850".
 */
private fun formatPrice(v: Float): String = when {
    v >= 1000f -> "%,.2f".format(v)
    v >= 10f -> "%.2f".format(v)
    else -> "%.4f".format(v)
}

/** Draws a polyline through the non-null values of [series], skipping gaps at the start. */
private fun DrawScope.drawOverlay(
    series: List<Float?>,
    color: Color,
    yOf: (Float) -> Float,
    xOf: (Int) -> Float,
) {
    val path = Path()
    var started = false
    // Nulls are skipped wherever they occur, so the path joins across interior gaps. Points still
    // take their x from their own index.
    series.forEachIndexed { i, value ->
        if (value == null) return@forEachIndexed
        val x = xOf(i); val y = yOf(value)
        if (!started) { path.moveTo(x, y); started = true } else path.lineTo(x, y)
    }
    if (started) drawPath(path, color, style = Stroke(1.7f))
}

/**
 * Draws every bar onto a 1080×720 black bitmap, with no zoom or pan, and returns a plain black
 * image for fewer than two bars.
 */
fun renderChartBitmap(
    bars: List<TradingBar>,
    kind: ChartKind,
    up: Int,
    down: Int,
    gold: Int,
): android.graphics.Bitmap {
    val w = 1080; val h = 720
    val bmp = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
    val c = android.graphics.Canvas(bmp)
    c.drawColor(android.graphics.Color.BLACK)
    if (bars.size < 2) return bmp
    val maxH = bars.maxOf { it.high }
    val minL = bars.minOf { it.low }
    val range = (maxH - minL).coerceAtLeast(0.01f)
    val step = w / bars.size.toFloat()
    // Places maxH at 8% from the top and minL at 6% from the bottom. For example, p = minL gives y
    // = 0.94·h.
    fun yOf(p: Float) = h - ((p - minL) / range) * (h * 0.86f) - h * 0.06f
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Candles are drawn for every kind. LINE and AREA then add a gold close line on top.
    bars.forEachIndexed { i, bar ->
        paint.color = if (bar.close >= bar.open) up else down
        val x = i * step + step / 2f
        paint.strokeWidth = 2f
        c.drawLine(x, yOf(bar.high), x, yOf(bar.low), paint)
        val top = yOf(maxOf(bar.open, bar.close))
        val bot = yOf(minOf(bar.open, bar.close))
        val half = step * 0.28f
        // Bodies are at least 2px tall.
        c.drawRect(RectF(x - half, top, x + half, max(bot, top + 2f)), paint)
    }
    if (kind == ChartKind.LINE || kind == ChartKind.AREA) {
        paint.color = gold
        paint.strokeWidth = 3f
        for (i in 1 until bars.size) {
            val x0 = (i - 1) * step + step / 2f
            val x1 = i * step + step / 2f
            c.drawLine(x0, yOf(bars[i - 1].close), x1, yOf(bars[i].close), paint)
        }
    }
    return bmp
}
