/*
 * Shows a fixed text label per chart kind; the when lists every ChartKind, so new kinds need a
 * label.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ChartKindLabel(
    item: ChartKind
) {
    Text(text = when (item) { ChartKind.CANDLES -> "کندل"; ChartKind.BARS -> "بار"; ChartKind.LINE -> "خط"; ChartKind.AREA -> "ناحیه" })
}
