/*
 * Passes its fixed chart kind to onKind, then closes the kind menu via onKindMenu(false).
 */
package shop.sstm.platform.ui.screens.trading

internal class SelectChartKind(
    private val onKind: (ChartKind) -> Unit,
    private val item: ChartKind,
    private val onKindMenu: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() { onKind(item); onKindMenu(false) }
}
