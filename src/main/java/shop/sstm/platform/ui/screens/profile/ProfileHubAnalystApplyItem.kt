/*
 * Renders the partnership-request review entry of the profile hub as a menu tile in a lazy list,
 * with sstmEnter given index 3. A click goes through ProfileHubAnalystApplyItemClick, which calls
 * onNavigate with the admin route.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.components.SstmProfileMenuTile
import shop.sstm.platform.ui.theme.sstmEnter

@Composable
internal fun LazyItemScope.ProfileHubAnalystApplyItem(
    onNavigate: (String) -> Unit,
) {
    val kind = SstmFeatureKind.AnalystApplyAdmin
    val modifier = Modifier.sstmEnter(index = 3)
    // Keyed on onNavigate, so a new navigator lambda rebuilds the handler; otherwise the same
    // click instance is kept across recompositions.
    val onClick = remember(onNavigate) { ProfileHubAnalystApplyItemClick(onNavigate) }
    SstmProfileMenuTile(
        "درخواست پارتنری فروش",
        "بررسی و تایید / رد درخواست\u200cها",
        kind,
        onClick,
        modifier,
    )
}
