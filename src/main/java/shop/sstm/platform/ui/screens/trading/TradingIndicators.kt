/*
 * Builds indicator series that line up index for index with their input. ema is the base step: atr
 * smooths true ranges with it, dema runs it twice, and supertrend walks the bars while carrying
 * band state from one bar to the next. lastFinite picks the newest value.
 */
package shop.sstm.platform.ui.screens.trading

import kotlin.math.abs
import kotlin.math.max

// ── TradingIndicators ────────────────────────────────────────────────
// Client-side indicator maths:
//   • DEMA(n)   = 2·EMA(n) − EMA(EMA(n))
//   • Supertrend(period, multiplier) over ATR
// Computed in Kotlin (no network); warm-up region yields null so the
// caller can skip / break the line.

/** DEMA(n)[i] = 2·EMA_n[i] − EMA_n(EMA_n)[i]. Null during warm-up. */
fun dema(values: List<Float>, period: Int): List<Float?> {
    val e1 = ema(values, period)
    // Warm-up nulls become the first EMA value so the second pass gets full-length input and is
    // seeded with that value; the index check below masks the early outputs.
    val seed = e1.firstOrNull { it != null } ?: 0f
    val filled = e1.map { it ?: seed }
    val e2 = ema(filled, period)
    return values.indices.map { i ->
        val a = e1[i]; val b = e2[i]
        // With period 3, indices 0 to 3 are null and the first value appears at index 4.
        if (a == null || b == null || i < period * 2 - 2) null else 2f * a - b
    }
}

/** Classic EMA (α = 2/(n+1)) seeded with the first value. */
fun ema(values: List<Float>, period: Int): List<Float?> {
    if (values.isEmpty() || period < 1) return emptyList()
    // For example, period 9 gives alpha 0.2.
    val alpha = 2f / (period + 1)
    var prev = values.first()
    val out = ArrayList<Float?>(values.size)
    values.forEachIndexed { i, v ->
        prev = if (i == 0) v else alpha * v + (1f - alpha) * prev
        // Smoothing starts from index 0, but with period 3 the outputs at indices 0 and 1 are
        // null.
        out += if (i < period - 1) null else prev
    }
    return out
}

/** Average true range: EMA of the true range vs previous close. */
fun atr(bars: List<TradingBar>, period: Int): List<Float?> {
    if (bars.isEmpty()) return emptyList()
    val tr = ArrayList<Float>(bars.size)
    bars.forEachIndexed { i, b ->
        if (i == 0) { tr += (b.high - b.low); return@forEachIndexed }
        val pc = bars[i - 1].close
        // For example, high 10, low 8 and previous close 12 give max(2, 2, 4) = 4.
        tr += max(b.high - b.low, max(abs(b.high - pc), abs(b.low - pc)))
    }
    return ema(tr, period)
}

/** Supertrend(period, multiplier) over ATR. Null during warm-up. */
fun supertrend(bars: List<TradingBar>, period: Int = 10, multiplier: Float = 3f): List<SupertrendPoint?> {
    // With fewer bars than period, every entry is null.
    if (bars.size < period) return List(bars.size) { null }
    val atr = atr(bars, period)
    val out = ArrayList<SupertrendPoint?>(bars.size)
    var prevFU = 0f; var prevFL = 0f; var prevValue = 0f
    bars.forEachIndexed { i, b ->
        val a = atr[i] ?: run { out += null; return@forEachIndexed }
        val hl2 = (b.high + b.low) / 2f
        var fu = hl2 + multiplier * a
        var fl = hl2 - multiplier * a
        if (i > 0) {
            // The upper band only moves down unless the previous close broke above it.
            fu = if (fu < prevFU || bars[i - 1].close > prevFU) fu else prevFU
            // The lower band only moves up unless the previous close fell below it.
            fl = if (fl > prevFL || bars[i - 1].close < prevFL) fl else prevFL
        }
        // The previous regime was bearish when the line sat on the upper band.
        val isBull = if (i == 0) true else if (prevValue == prevFU) b.close > fu else b.close >= fl
        val valueLine = if (isBull) fl else fu
        out += SupertrendPoint(valueLine, isBull)
        prevFU = fu; prevFL = fl; prevValue = valueLine
    }
    return out
}

/** Latest non-null value of an indicator series (for the live readout). */
fun lastFinite(series: List<Float?>): Float? = series.asReversed().firstOrNull { it != null }
