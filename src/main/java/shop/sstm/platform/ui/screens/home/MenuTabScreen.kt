/*
 * The menu tab: the account's menu under the shell header: the profile tiles and panels that need
 * only this screen's callbacks, and the account note in its grid card.
 */
package shop.sstm.platform.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.ui.components.GlassOrbitalShellHeader
import shop.sstm.platform.ui.screens.profile.AffiliateItem
import shop.sstm.platform.ui.screens.profile.ProfileHubAnalystApplyItem
import shop.sstm.platform.ui.screens.profile.ProfileHubWalletItem
import shop.sstm.platform.ui.screens.profile.SignalAnalystApplyItem
import shop.sstm.platform.ui.screens.shell.ShellChromeVisibility

/**
 * Builds the menu tab as a single lazy column whose items appear in the order listed; the tiles
 * are handed only this screen's callbacks and the user.
 */
@Composable
fun MenuTabScreen(
    user: UserSession,
    socketConnected: Boolean,
    repository: SignalRepository,
    onNavigate: (String) -> Unit,
    onProfileClick: () -> Unit,
    onOpenWallet: () -> Unit,
    topChromeVisible: Boolean,
) {
    // Status-bar padding keeps the header below the system bar, and the 10 dp spacing separates
    // every item, the header and the grid card included.
    LazyColumn(
        modifier = Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Whether the header shows follows topChromeVisible from the shell; its profile and wallet
        // taps go to onProfileClick and onOpenWallet.
        item { ShellChromeVisibility(topChromeVisible) { GlassOrbitalShellHeader(user, repository, onProfileClick, onOpenWallet) } }
        item {
            // A vertically scrolling lazy grid can't be measured with the unbounded height a lazy
            // column offers, so heightIn(max = 160.dp) gives the one-column card a finite limit.
            LazyVerticalGrid(GridCells.Fixed(1), Modifier.heightIn(max = 160.dp)) { item { HomeScreenCardItem() } }
        }
        item { ProfileHubWalletItem(onOpenWallet) }
        item { AffiliateItem(user, onNavigate) }
        item { SignalAnalystApplyItem(onNavigate) }
        item { ProfileHubAnalystApplyItem(onNavigate) }
    }
}
