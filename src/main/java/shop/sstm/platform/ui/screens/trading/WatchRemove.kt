/*
 * Removes a symbol from the watch list state and passes the new list to saveWatch with prefs.
 */
package shop.sstm.platform.ui.screens.trading

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class WatchRemove(
    private val prefs: SharedPreferences,
    private val watch: MutableState<List<String>>,
) : Function1<String, Unit> {
    override fun invoke(symbol: String) {
        val list = ArrayList<String>()

        // Drops every entry equal to symbol and keeps the rest in order; if none match, an equal
        // new list is still assigned and saved.
        for (next in watch.value) {
            if (next != symbol) {
                list.add(next)
            }
        }

        watch.value = list
        saveWatch(prefs, watch.value)
    }
}
