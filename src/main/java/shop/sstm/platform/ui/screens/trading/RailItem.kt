package shop.sstm.platform.ui.screens.trading

/** A rail button with an optional [flyout] of sub-tools. */
internal data class RailItem(
    val tool: DrawTool,
    val glyph: String,
    val title: String,
    val flyout: List<Pair<DrawTool, String>> = emptyList(),
)
