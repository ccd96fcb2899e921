/*
 * The rules the trading and switch-line jobs rest on: chart taps into shapes, the DEMA line, the
 * market and interval a symbol and timeframe ask the server for, and line quality from a round trip.
 */
package shop.sstm.platform

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import shop.sstm.platform.data.remote.LineQuality
import shop.sstm.platform.data.remote.SsTradingClient
import shop.sstm.platform.data.remote.SwitchLineManager
import shop.sstm.platform.ui.screens.trading.ChartTap
import shop.sstm.platform.ui.screens.trading.DrawTool
import shop.sstm.platform.ui.screens.trading.TrendLine
import shop.sstm.platform.ui.screens.trading.dema

/**
 * Plain JVM tests with no activity: each one calls a single rule directly with fixed inputs and
 * compares the result. The chart tap test drives ChartTap through the same mutable states that a
 * screen would hold, changing the tool between taps.
 */
class TradingRulesTest {
    @Test
    fun chartTapDrawsTwoPointShapesOnSecondTapAndFullWidthLinesAtOnce() {
        var reveals = 0
        val tool = mutableStateOf(DrawTool.TREND)
        val pending = mutableStateOf<Offset?>(null)
        val trends = mutableStateOf(emptyList<TrendLine>())
        // The first argument is called on every tap, the cursor tap included, which gives the
        // count of 4 checked at the end.
        val tap = ChartTap({ reveals++ }, tool, pending, trends)
        tap(Offset(0.1f, 0.2f))
        // A trend line needs two taps, and the first one only stores the pending point.
        assertEquals(emptyList<TrendLine>(), trends.value)
        tap(Offset(0.5f, 0.6f))
        assertEquals(listOf(TrendLine(Offset(0.1f, 0.2f), Offset(0.5f, 0.6f), DrawTool.TREND)), trends.value)
        assertNull(pending.value)
        tool.value = DrawTool.HLINE
        tap(Offset(0.3f, 0.4f))
        // A horizontal line is made in one tap and runs from x 0 to x 1 at the tap's y of 0.4.
        assertEquals(TrendLine(Offset(0f, 0.4f), Offset(1f, 0.4f), DrawTool.HLINE), trends.value.last())
        tool.value = DrawTool.CURSOR
        tap(Offset(0.3f, 0.4f))
        // The cursor adds no shape, so only the trend line and the horizontal line remain.
        assertEquals(2, trends.value.size)
        assertEquals(4, reveals)
    }

    @Test
    fun symbolsAndTimeframesMapToServerMarketAndInterval() {
        // Case is ignored, so lowercase ethusdt still maps to crypto on binance.
        assertEquals("crypto" to "binance", SsTradingClient.marketOf("ethusdt"))
        assertEquals("forex" to "mt5", SsTradingClient.marketOf("EURUSD"))
        assertEquals("4h", SsTradingClient.apiInterval("H4"))
        // An empty timeframe falls back to 15m.
        assertEquals("15m", SsTradingClient.apiInterval(""))
    }

    @Test
    fun demaOfFlatPriceIsThatPriceFromItsFirstValue() {
        val series = dema(List(8) { 100f }, 3)
        // With period 3, the first four values are null before any value comes out.
        assertEquals(List(4) { null }, series.take(4))
        series.drop(4).forEach { assertEquals(100f, it!!, 0.01f) }
    }

    @Test
    fun lineQualityFollowsRoundTripBounds() {
        // 180 counts as excellent and 181 as good, so that bound is inclusive, and a line that is
        // not reachable is offline whatever its time.
        assertEquals(LineQuality.EXCELLENT, SwitchLineManager.qualityFromRtt(180, true))
        assertEquals(LineQuality.GOOD, SwitchLineManager.qualityFromRtt(181, true))
        assertEquals(LineQuality.POOR, SwitchLineManager.qualityFromRtt(901, true))
        assertEquals(LineQuality.OFFLINE, SwitchLineManager.qualityFromRtt(50, false))
    }
}
