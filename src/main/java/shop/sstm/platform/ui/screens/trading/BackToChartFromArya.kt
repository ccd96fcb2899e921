/*
 * Returns the shared pane to the chart view whatever pane was open.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class BackToChartFromArya(
    private val paneDelegate: MutableState<TradingPane>
) : () -> Unit {
    override fun invoke() { paneDelegate.value = TradingPane.CHART }
}
