/*
 * Builds the second profile hub panel with two rows. Neither row navigates: each one writes a
 * ProfileHubPane value into the caller-owned pane state.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import shop.sstm.platform.ui.components.GlassOrbitalProfilePanel
import shop.sstm.platform.ui.components.GlassOrbitalProfileRow
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.theme.sstmEnter

@Composable
internal fun LazyItemScope.ProfileHubSecondaryPanelItem(
    pane: MutableState<ProfileHubPane>,
) {
    // This panel's sstmEnter argument is 2, while the main panel uses 1 and the logout item uses
    // 10.
    GlassOrbitalProfilePanel(
        Modifier.sstmEnter(
            false,
            2
        )
    ) {
        // Sets pane to Updates, even though this row reuses the AppUpdate kind that the appearance
        // row also uses.
        GlassOrbitalProfileRow(
            "بروزرسانی",
            SstmFeatureKind.AppUpdate,
            { pane.value = ProfileHubPane.Updates }
        )
        // Sets pane to Notifications.
        GlassOrbitalProfileRow(
            "اعلان\u200cها",
            SstmFeatureKind.Notifications,
            { pane.value = ProfileHubPane.Notifications },
            null,
            false
        )
    }
}
