/*
 * Applies key to the item at an index; out-of-range indexes throw.
 */
package shop.sstm.platform.ui.screens.trading

class WatchItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key.invoke(items[index])
}
