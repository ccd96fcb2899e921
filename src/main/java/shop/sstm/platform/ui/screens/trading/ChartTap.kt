/*
 * Handles a tap on the chart by revealing the chrome and then adding a shape to trends for the
 * active DrawTool, with pending holding the first point of a two-point tool between taps.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ChartTap(
    private val onChromeReveal: () -> Unit,
    private val tool: MutableState<DrawTool>,
    private val pending: MutableState<Offset?>,
    private val trends: MutableState<List<TrendLine>>,
) : Function1<Offset, Unit> {
    override fun invoke(p: Offset) {
        // Runs on every tap, whatever the tool, including tools that draw nothing.
        this.onChromeReveal.invoke()
        when (this.tool.value) {
            // Two-point tools: the first tap stores the anchor, the second one completes the shape.
            DrawTool.TREND, DrawTool.RAY, DrawTool.FIB, DrawTool.RECT, DrawTool.MEASURE -> {
                // With TREND, a tap at (10, 20) is stored in pending; a later tap at (50, 60)
                // appends TrendLine((10, 20), (50, 60), TREND) and clears pending.
                val start = this.pending.value
                if (start == null) {
                    this.pending.value = p
                } else {
                    // The shape takes the tool active at the second tap, so switching to another
                    // two-point tool mid-shape changes its kind.
                    this.trends.value =
                        trends.value +
                            TrendLine(start, p, this.tool.value)
                    pending.value = null
                }
            }

            // Horizontal lines keep the tapped y across the full width.
            DrawTool.HLINE, DrawTool.HRAY -> {
                // p.x is dropped, so a tap at (300, 120) yields (0, 120) to (1, 120); pending is
                // left untouched.
                trends.value =
                    trends.value +
                        TrendLine(
                            Offset(0.0f, p.y),
                            Offset(1.0f, p.y),
                            tool.value
                        )
            }

            // Vertical line keeps the tapped x across the full height.
            DrawTool.VLINE -> {
                // p.y is dropped, so a tap at (300, 120) yields (300, 0) to (300, 1).
                trends.value =
                    trends.value +
                        TrendLine(
                            Offset(p.x, 0.0f),
                            Offset(p.x, 1.0f),
                            tool.value
                        )
            }

            else -> {
            }
        }
    }
}
