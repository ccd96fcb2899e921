/*
 * Drawing-tool constants that rail buttons and drawn trend lines refer to.
 */
package shop.sstm.platform.ui.screens.trading

/** Drawing tool identifiers for the chart rail. */
enum class DrawTool {
    CURSOR, CROSSHAIR, TREND, RAY, HLINE, HRAY, VLINE, FIB, RECT, MEASURE, ZOOM, MAGNET,
}
