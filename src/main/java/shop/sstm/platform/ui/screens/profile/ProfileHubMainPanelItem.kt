/*
 * Builds the first profile hub panel from rows that act in one of three ways: they call onNavigate
 * with a route string, call onOpenWallet, or write a ProfileHubPane value into the caller-owned
 * pane state. UserSession permissions decide which rows appear and which ones act.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.ui.components.GlassOrbitalProfilePanel
import shop.sstm.platform.ui.components.GlassOrbitalProfileRow
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.theme.sstmEnter

@Composable
internal fun LazyItemScope.ProfileHubMainPanelItem(
    user: UserSession,
    onNavigate: (String) -> Unit,
    onOpenWallet: () -> Unit,
    pane: MutableState<ProfileHubPane>,
) {
    GlassOrbitalProfilePanel(
        Modifier.sstmEnter(
            false,
            1
        )
    ) {
        GlassOrbitalProfileRow(
            "سفارش\u200cهای من",
            SstmFeatureKind.MyOrders,
            {
                // The orders row is always shown, but when canAccessCustomerOrders is false its
                // tap does nothing.
                if (user.canAccessCustomerOrders) {
                    onNavigate("orders")
                }
            }
        )
        // Unlike orders, the channel row is left out entirely when canAccessSelfOrder is false, so
        // the panel then has four rows.
        if (user.canAccessSelfOrder) {
            GlassOrbitalProfileRow(
                "کانال اختصاصی",
                SstmFeatureKind.NewSignal,
                { onNavigate("signaling/my-channel") }
            )
        }
        // Only switches pane to Appearance and does not navigate.
        GlassOrbitalProfileRow(
            "ظاهر",
            SstmFeatureKind.AppUpdate,
            { pane.value = ProfileHubPane.Appearance }
        )
        // Hands wallet opening to the caller's callback instead of a route.
        GlassOrbitalProfileRow(
            "کیف پول",
            SstmFeatureKind.Wallet,
            onOpenWallet
        )
        // Switches pane to Security, like the appearance row.
        GlassOrbitalProfileRow(
            "امنیت",
            SstmFeatureKind.SecurityHub,
            { pane.value = ProfileHubPane.Security },
            null,
            false
        )
    }
}
