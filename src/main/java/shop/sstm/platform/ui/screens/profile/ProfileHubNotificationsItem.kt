/*
 * Renders the notifications entry of the profile hub as a menu tile with sstmEnter index 9. A tap
 * writes ProfileHubPane.Notifications into the caller-owned paneState, so composables reading that
 * state show the notifications pane.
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
internal fun LazyItemScope.ProfileHubNotificationsItem(
    paneState: MutableState<ProfileHubPane>,
) {
    val kind = SstmFeatureKind.Notifications
    val modifier = Modifier.sstmEnter(index = 9)
    // Remembered without keys, so the handler is created on first composition and reused
    // afterwards as a stable click.
    val onClick = remember { ProfileHubNotificationsItemClick(paneState) }
    SstmProfileMenuTile(
        "اعلان\u200cها",
        "هشدار سیگنال · نوتیف زنده · ترجیحات",
        kind,
        onClick,
        modifier,
    )
}
