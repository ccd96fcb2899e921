package shop.sstm.platform.ui.screens.trading

/** A computed supertrend line value + its regime for colouring. */
data class SupertrendPoint(val value: Float, val bullish: Boolean)
