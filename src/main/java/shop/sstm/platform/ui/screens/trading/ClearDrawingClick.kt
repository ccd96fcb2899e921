/*
 * Removes every drawn shape and any half-finished two-point anchor.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ClearDrawingClick(
    private val trends: MutableState<List<TrendLine>>,
    private val pending: MutableState<Offset?>,
) : Function0<Unit> {
    override fun invoke() {
        this.trends.value = emptyList()
        // Clearing pending as well stops the next tap from finishing a shape begun before the
        // clear.
        this.pending.value = null
    }
}
