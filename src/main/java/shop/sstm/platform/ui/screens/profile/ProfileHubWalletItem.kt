/*
 * Renders the wallet entry of the profile hub as a menu tile with sstmEnter index 4. Unlike the
 * pane entries, it passes the caller's onOpenWallet straight through as the click, so no handler
 * class or remember is involved.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.components.SstmProfileMenuTile
import shop.sstm.platform.ui.theme.sstmEnter

@Composable
internal fun LazyItemScope.ProfileHubWalletItem(
    onOpenWallet: () -> Unit,
) {
    val kind = SstmFeatureKind.Wallet
    val modifier = Modifier.sstmEnter(index = 4)
    SstmProfileMenuTile(
        "کیف پول",
        "موجودی USDT · واریز رمزارز · تراکنش\u200cها",
        kind,
        onOpenWallet,
        modifier,
    )
}
