/*
 * Holds one journal entry: traded symbol, side text, and profit or loss.
 */
package shop.sstm.platform.ui.screens.trading

internal data class JournalTrade(val symbol: String, val side: String, val pnl: Double)
