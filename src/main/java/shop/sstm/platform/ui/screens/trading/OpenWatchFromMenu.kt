/*
 * Closes the menu and switches the shared pane to WATCH directly, with no outside callback.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class OpenWatchFromMenu(
    private val menuOpen: MutableState<Boolean>,
    private val pane: MutableState<TradingPane>
) : () -> Unit {
    override fun invoke() { menuOpen.value = false; pane.value = TradingPane.WATCH }
}
