/*
 * Renders the appearance entry of the profile hub as a menu tile with sstmEnter index 7. A tap
 * writes ProfileHubPane.Appearance into the caller-owned paneState, so composables reading that
 * state show the appearance pane.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.components.SstmProfileMenuTile
import shop.sstm.platform.ui.theme.sstmEnter

@Composable
internal fun LazyItemScope.ProfileHubAppearanceItem(
    paneState: MutableState<ProfileHubPane>,
) {
    val kind = SstmFeatureKind.AppUpdate
    val modifier = Modifier.sstmEnter(index = 7)
    // Remembered without keys, so the handler is created on first composition and reused
    // afterwards as a stable click.
    val onClick = remember { ProfileHubAppearanceItemClick(paneState) }
    SstmProfileMenuTile(
        "ظاهر اپ",
        "Material You · حالت روز / شب / سیستم",
        kind,
        onClick,
        modifier,
    )
}
