/*
 * Click handler that switches the shared pane state to TradingPane.CHART.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class PaneChartClick(
    private val pane: MutableState<TradingPane>,
) : Function0<Unit> {
    override fun invoke() {
        pane.value = TradingPane.CHART
    }
}
