/*
 * Binds one watch symbol so invoking it calls onRemove with it.
 */
package shop.sstm.platform.ui.screens.trading

internal class RemoveWatchItem(
    private val onRemove: (String) -> Unit,
    private val item: String
) : () -> Unit {
    override fun invoke() { onRemove(item) }
}
