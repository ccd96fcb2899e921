/*
 * Appends a typed symbol to the watched list in state, then persists the whole list via saveWatch.
 */
package shop.sstm.platform.ui.screens.trading

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/**
 * Input is trimmed and uppercased first, so " btc " is checked and stored as "BTC".
 */
internal class AddWatchSymbol(
    private val prefs: SharedPreferences,
    private val watch: MutableState<List<String>>
) : (String) -> Unit {
    // Accepts symbols of 3 to 16 characters that are not already watched.
    override fun invoke(raw: String) { val v = raw.trim().uppercase(); if (v.length in 3..16 && v !in watch.value) { watch.value = watch.value + v; saveWatch(prefs, watch.value) } }
}
