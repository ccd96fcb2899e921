/*
 * Sets the shared pane from a requested pane, acting as a toggle for non-chart panes.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

/**
 * WATCH while WATCH is open gives CHART; while CHART is open it gives WATCH.
 */
internal class TogglePane(
    private val pane: MutableState<TradingPane>
) : (TradingPane) -> Unit {
    // Selecting the pane that is already open goes back to the chart.
    override fun invoke(next: TradingPane) { pane.value = if (pane.value == next && next != TradingPane.CHART) TradingPane.CHART else next }
}
