/*
 * Switches the shared pane state to the chart pane when invoked.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class BackToChartFromWatch(
    private val pane: MutableState<TradingPane>
) : () -> Unit {
    override fun invoke() { pane.value = TradingPane.CHART }
}
