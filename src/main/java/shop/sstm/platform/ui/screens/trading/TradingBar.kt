/*
 * One OHLC price bar; volume and time default to zero.
 */
package shop.sstm.platform.ui.screens.trading

data class TradingBar(
    val open: Float,
    val high: Float,
    val low: Float,
    val close: Float,
    val volume: Float = 0f,
    val time: Long = 0L,
)
