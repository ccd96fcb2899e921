/*
 * Returns the shared pane to the chart view whatever pane was open.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class BackToChartFromArya(
    private val pane: MutableState<TradingPane>
) : () -> Unit {
    override fun invoke() { pane.value = TradingPane.CHART }
}
