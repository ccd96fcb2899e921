package shop.sstm.platform.ui.screens.trading

/** Panes of the trading screen's left rail. */
internal enum class TradingPane { CHART, WATCH, JOURNAL, INDICATORS, ARYA }
