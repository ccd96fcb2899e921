package shop.sstm.platform.ui.screens.trading

/** Overlay/indicator visibility. */
data class ChartOverlays(
    val dema10: Boolean = true,
    val dema20: Boolean = true,
    val dema50: Boolean = true,
    val supertrend: Boolean = true,
    val volume: Boolean = true,
)
