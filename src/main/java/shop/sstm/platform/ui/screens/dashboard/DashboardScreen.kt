/*
 * The dashboard tab: under the shell header, the five prebuilt section headers in order, each
 * followed by what its title names: the platform stats, server resources and the user's services
 * from one dashboard call, then quick access and quick services leading to the other tabs,
 * the wallet, the profile and the user's channel.
 */
package shop.sstm.platform.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import shop.sstm.platform.data.model.DashboardOverview
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.ui.components.GlassOrbitalProfileRow
import shop.sstm.platform.ui.components.GlassOrbitalShellHeader
import shop.sstm.platform.ui.components.SstmCard
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.screens.shell.ShellChromeVisibility
import shop.sstm.platform.ui.theme.ErrorRed
import shop.sstm.platform.ui.theme.SuccessGreen
import shop.sstm.platform.ui.theme.TextBright

/**
 * topChromeVisible and the callbacks come from the caller; this screen keeps only the loaded
 * figures and the last error.
 */
@Composable
fun DashboardScreen(
    user: UserSession,
    socketConnected: Boolean,
    repository: SignalRepository,
    onNavigate: (String) -> Unit,
    onOpenWallet: () -> Unit,
    onOpenTrading: () -> Unit,
    onProfileClick: () -> Unit,
    topChromeVisible: Boolean,
) {
    // Null until the first reply arrives; the figures show dashes until then.
    var data by remember { mutableStateOf<DashboardOverview?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on user_id, so the figures are fetched again only for a different user, not on every
    // recomposition.
    LaunchedEffect(user.user_id) {
        // A failure keeps any earlier data and only sets the error; a later success clears it.
        runCatching { repository.dashboard() }.onSuccess { data = it; error = null }.onFailure { error = it.message ?: "خطا" }
    }
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The header is the first list item, so it scrolls with the list; its visibility is left
        // to ShellChromeVisibility.
        item { ShellChromeVisibility(topChromeVisible) { GlassOrbitalShellHeader(user, repository, onProfileClick, onOpenWallet) } }
        // The error row sits above the sections, so stale figures can show below an error.
        error?.let { e -> item { Text(e, color = ErrorRed) } }
        val d = data
        // Each prebuilt header object supplies its content lambda as the body of a list item.
        item(content = PlatformStatsHeader.content)
        item {
            // Before the reply loads every value is "—"; afterwards platform has defaults, so a
            // reply that omits a figure shows 0.
            Figures(
                "کاربران" to "${d?.platform?.users ?: "—"}",
                "تحلیلگران" to "${d?.platform?.analysts ?: "—"}",
                "سیگنال‌های امروز" to "${d?.platform?.signals_today ?: "—"}",
            )
        }
        item(content = ServerResourcesHeader.content)
        item {
            // Percentages use Kotlin's Double text: 12.5 shows "12.5%", 40 shows "40.0%".
            Figures(
                "پردازنده" to (d?.server?.let { "${it.cpu_percent}%" } ?: "—"),
                "حافظه" to (d?.server?.let { "${it.memory_percent}%" } ?: "—"),
                "دیسک" to (d?.server?.let { "${it.disk_percent}%" } ?: "—"),
            )
        }
        item(content = MyServicesHeader.content)
        item {
            SstmCard {
                // forEach returns Unit, so the dash shows only while data is null; a loaded empty
                // service list leaves the card blank.
                d?.services?.forEach { s ->
                    Text("${s.name} · ${s.status}", color = if (s.status == "online") SuccessGreen else ErrorRed)
                } ?: Text("—", color = TextBright)
            }
        }
        item(content = QuickAccessHeader.content)
        item {
            SstmCard {
                // Quick access rows call the screen's own callbacks directly; the last one hides
                // its divider.
                GlassOrbitalProfileRow("تریدینگ", SstmFeatureKind.AmDashboard, onOpenTrading)
                GlassOrbitalProfileRow("کیف پول", SstmFeatureKind.Wallet, onOpenWallet)
                GlassOrbitalProfileRow("پروفایل", SstmFeatureKind.SecurityHub, onProfileClick, showDivider = false)
            }
        }
        item(content = QuickServicesHeader.content)
        item {
            SstmCard {
                // Quick services go through onNavigate with route strings; what happens to each
                // string is up to the caller.
                GlassOrbitalProfileRow("سفارش‌های من", SstmFeatureKind.MyOrders, { onNavigate("orders") })
                GlassOrbitalProfileRow("کانال اختصاصی", SstmFeatureKind.NewSignal, { onNavigate("signaling/my-channel") }, showDivider = false)
            }
        }
    }
}

/**
 * Takes label and value pairs so each section builds its lines in place.
 */
@Composable
private fun Figures(vararg rows: Pair<String, String>) {
    // One line per pair, as "label: value", in the order given.
    SstmCard { rows.forEach { (label, value) -> Text("$label: $value", color = TextBright) } }
}
