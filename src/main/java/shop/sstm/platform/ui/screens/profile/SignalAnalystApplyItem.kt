/*
 * Renders one lazy-list item: an animated glass panel with one row that, when tapped, passes the
 * "signal-analyst-apply" route to the caller's onNavigate.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import shop.sstm.platform.ui.components.GlassOrbitalProfilePanel
import shop.sstm.platform.ui.components.GlassOrbitalProfileRow
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.theme.sstmEnter

@Composable
fun LazyItemScope.SignalAnalystApplyItem(onNavigate: (String) -> Unit) {
    // The same sstmEnter modifier appears in the other items here with index 4 and 10.
    GlassOrbitalProfilePanel(Modifier.sstmEnter(index = 3)) {
        // showDivider is false because this is the panel's only row.
        GlassOrbitalProfileRow("\u062a\u062d\u0644\u06cc\u0644\u06af\u0631 \u0634\u0648", SstmFeatureKind.SignalAnalystApply,
            onClick = { onNavigate("signal-analyst-apply") }, showDivider = false)
    }
}
