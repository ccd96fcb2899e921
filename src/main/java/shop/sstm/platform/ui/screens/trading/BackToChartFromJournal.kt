/*
 * Sets the shared pane state to the chart pane, like BackToChartFromWatch.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class BackToChartFromJournal(
    private val pane: MutableState<TradingPane>
) : () -> Unit {
    override fun invoke() { pane.value = TradingPane.CHART }
}
