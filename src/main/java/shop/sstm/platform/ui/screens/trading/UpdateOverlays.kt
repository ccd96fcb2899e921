/*
 * Replaces the chart overlay settings in state with the value passed in; nothing is saved.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class UpdateOverlays(
    private val overlays: MutableState<ChartOverlays>
) : (ChartOverlays) -> Unit {
    override fun invoke(next: ChartOverlays) { overlays.value = next }
}
