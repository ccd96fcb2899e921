/*
 * Click handler that flips toolsOpen, so repeated clicks alternate between open and closed.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class ToolsToggleClick(
    private val toolsOpen: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        toolsOpen.value = !toolsOpen.value
    }
}
