/*
 * Callback that replaces the whole ChartOverlays state with the value it receives.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class OverlaysChange(
    private val overlays: MutableState<ChartOverlays>,
) : Function1<ChartOverlays, Unit> {
    override fun invoke(next: ChartOverlays) {
        overlays.value = next
    }
}
