/*
 * Binds one watch symbol so invoking it calls onSelect with it.
 */
package shop.sstm.platform.ui.screens.trading

internal class SelectWatchItem(
    private val onSelect: (String) -> Unit,
    private val item: String
) : () -> Unit {
    override fun invoke() { onSelect(item) }
}
