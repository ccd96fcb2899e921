/*
 * The trading screen's saved lists in its SharedPreferences: the watch list (key "watch", one
 * symbol a line) and the trade journal (key "trades", one "symbol|side|pnl" a line).
 */
package shop.sstm.platform.ui.screens.trading

import android.content.SharedPreferences

internal fun saveWatch(prefs: SharedPreferences, watch: List<String>) {
    prefs.edit().putString("watch", watch.joinToString("\n")).apply()
}

internal fun loadWatch(prefs: SharedPreferences): List<String> =
    prefs.getString("watch", null)?.lines()?.filter { it.isNotBlank() } ?: listOf("BTCUSDT", "ETHUSDT", "XAUUSD")

internal fun saveTrades(prefs: SharedPreferences, trades: List<JournalTrade>) {
    prefs.edit().putString("trades", trades.joinToString("\n") { "${it.symbol}|${it.side}|${it.pnl}" }).apply()
}

internal fun loadTrades(prefs: SharedPreferences): List<JournalTrade> =
    prefs.getString("trades", null)?.lines()?.mapNotNull { line ->
        val p = line.split('|')
        if (p.size == 3) p[2].toDoubleOrNull()?.let { JournalTrade(p[0], p[1], it) } else null
    } ?: emptyList()
