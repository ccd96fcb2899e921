/*
 * Callback that applies or clears the chosen aryaStyle, then shows the chart pane whether the
 * style was set or cleared.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class AryaStyleChange(
    private val aryaStyle: MutableState<String?>,
    private val pane: MutableState<TradingPane>,
) : Function1<String, Unit> {
    override fun invoke(style: String) {
        // Selecting the active style again turns it off.
        aryaStyle.value = if (aryaStyle.value == style) null else style
        pane.value = TradingPane.CHART
    }
}
