/*
 * Switches the active symbol, persists it under the "symbol" key and returns the view to the chart
 * pane.
 */
package shop.sstm.platform.ui.screens.trading

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class SymbolChange(
    private val prefs: SharedPreferences,
    private val symbol: MutableState<String>,
    private val pane: MutableState<TradingPane>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        symbol.value = it
        prefs.edit().putString("symbol", it).apply()
        // This happens even when the symbol is unchanged.
        pane.value = TradingPane.CHART
    }
}
