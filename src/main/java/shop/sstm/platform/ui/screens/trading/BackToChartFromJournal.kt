/*
 * Sets the shared pane state to the chart pane, like SelectChartPane1.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class SelectChartPane2(
    private val paneDelegate: MutableState<TradingPane>
) : () -> Unit {
    override fun invoke() { paneDelegate.value = TradingPane.CHART }
}
