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
    override fun invoke(next: String) {
        symbol.value = next
        prefs.edit().putString("symbol", next).apply()
        // This happens even when the symbol is unchanged.
        pane.value = TradingPane.CHART
    }
}
