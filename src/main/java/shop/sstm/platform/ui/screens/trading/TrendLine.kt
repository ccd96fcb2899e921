package shop.sstm.platform.ui.screens.trading

import androidx.compose.ui.geometry.Offset

/** A drawn segment between two chart points. */
data class TrendLine(val a: Offset, val b: Offset, val kind: DrawTool = DrawTool.TREND)
