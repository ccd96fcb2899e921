package shop.sstm.platform.ui.screens.trading

/** Chart render styles offered by the style switcher. */
enum class ChartKind { CANDLES, BARS, LINE, AREA }
