/*
 * Adds a journal trade for the current symbol, scored from recent bar closes, and saves the list
 * via saveTrades.
 */
package shop.sstm.platform.ui.screens.trading

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/**
 * With fewer than four bars the baseline falls back to the last close, giving pnl 0 (no bars: 0
 * too); closes 10, 11, 12, 13, 14 give BUY 3 and any other side -3.
 */
internal class RecordTrade(
    private val prefs: SharedPreferences,
    private val bars: MutableState<List<TradingBar>>,
    private val trades: MutableState<List<JournalTrade>>,
    private val symbol: MutableState<String>
) : (String) -> Unit {
    // Result is measured against the close three bars before the last one.
    override fun invoke(side: String) { val current = bars.value.lastOrNull()?.close ?: 0.0f; val baseline = bars.value.getOrNull(bars.value.lastIndex - 3)?.close ?: current; val pnl = if (side == "BUY") (current - baseline).toDouble() else (baseline - current).toDouble(); trades.value = trades.value + JournalTrade(symbol.value, side, pnl); saveTrades(prefs, trades.value) }
}
