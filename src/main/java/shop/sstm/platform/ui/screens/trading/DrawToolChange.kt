/*
 * Callback that makes the given DrawTool the active one in shared state.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class DrawToolChange(
    private val tool: MutableState<DrawTool>,
) : Function1<DrawTool, Unit> {
    override fun invoke(next: DrawTool) {
        tool.value = next
    }
}
