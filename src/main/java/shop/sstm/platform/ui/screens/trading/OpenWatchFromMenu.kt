/*
 * Closes the menu and switches the shared pane to WATCH directly, with no outside callback.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class OpenWatchFromMenu(
    private val menuOpenDelegate: MutableState<Boolean>,
    private val paneDelegate: MutableState<TradingPane>
) : () -> Unit {
    override fun invoke() { menuOpenDelegate.value = false; paneDelegate.value = TradingPane.WATCH }
}
