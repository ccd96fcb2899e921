package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

/**
 * Click handler that clears any aryaStyle without toggling and returns the view to the chart pane.
 */
internal class ClearAryaStyleClick(
    private val aryaStyle: MutableState<String?>,
    private val pane: MutableState<TradingPane>,
) : Function0<Unit> {
    override fun invoke() {
        aryaStyle.value = null
        pane.value = TradingPane.CHART
    }
}
