/*
 * Key function that maps every item, whatever it is, to null.
 */
package shop.sstm.platform.ui.screens.trading

object WatchItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
