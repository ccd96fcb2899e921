/*
 * Hosts the main tabbed shell: a remembered index picks which of three tab screens fills the space
 * above a private bottom bar. The bar and the callbacks passed into each tab screen share that
 * index, so tabs can switch to one another. One remembered ShellChromeController supplies a
 * nested-scroll connection for the column and a visible flag. That flag is fed to every tab screen
 * and to the bar, and reveal is passed both to observeVerticalChrome and into the trading screen.
 */
package shop.sstm.platform.ui.screens.shell

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.ui.components.SstmNavKind
import shop.sstm.platform.ui.components.SstmScreenBackground
import shop.sstm.platform.ui.screens.dashboard.DashboardScreen
import shop.sstm.platform.ui.screens.home.MenuTabScreen
import shop.sstm.platform.ui.screens.trading.SsTradingScreen

@Composable
fun MainShellScreen(
    user: UserSession,
    socketConnected: Boolean,
    repository: SignalRepository,
    onNavigate: (String) -> Unit,
    onOpenProfile: () -> Unit,
    onLogout: () -> Unit,
    onUserUpdated: (UserSession) -> Unit = {}
) {
    // Built once per composition, and the list order is load-bearing. Index 0 is trading, 1
    // dashboard and 2 menu, which must match the when branches below and the indices written by
    // the tab callbacks.
    val tabs = remember {
        listOf(
            ShellTab("سوپر استار تریدینگ", SstmNavKind.Trading),
            ShellTab("داشبورد", SstmNavKind.Dashboard),
            ShellTab("منو", SstmNavKind.Menu)
        )
    }
    // Starts on the dashboard. Because it uses remember rather than a saved state holder, it goes
    // back to 1 whenever this composable leaves and re-enters composition.
    var selected by remember { mutableIntStateOf(1) }
    // Shared by all three tabs, so every wallet button leads to the same "wallet" route.
    val openWallet = { onNavigate("wallet") }

    // کنترلر نمایش/پنهان‌سازی نوارهای بالا و پایین هنگام اسکرول
    val chromeController = remember { ShellChromeController() }
    val scope = rememberCoroutineScope()
    // Keyed on both the controller and the scope, so the connection is rebuilt only if either one
    // changes. The controller receives the scope here and again in reveal.
    val nestedConnection: NestedScrollConnection = remember(chromeController, scope) {
        chromeController.nestedConnection(scope)
    }
    // با لمس محتوا نوارها دوباره نمایش داده می‌شوند
    val reveal = { chromeController.reveal(scope) }

    SstmScreenBackground(content = {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedConnection)
                .observeVerticalChrome(reveal),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this box whatever height the bottom bar does not take.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                // Anything other than 0 or 1 falls to the menu branch, so an out-of-range index
                // still shows the menu.
                when (selected) {
                    0 -> SsTradingScreen(
                        user, socketConnected, repository,
                        topChromeVisible = chromeController.visible,
                        onContentTapReveal = reveal,
                        onProfileClick = onOpenProfile,
                        onOpenWallet = openWallet,
                        onOpenDashboard = { selected = 1 },
                        onOpenMenu = { selected = 2 },
                    )
                    1 -> DashboardScreen(
                        user, socketConnected, repository,
                        onNavigate = onNavigate,
                        onOpenWallet = openWallet,
                        onOpenTrading = { selected = 0 },
                        onProfileClick = onOpenProfile,
                        topChromeVisible = chromeController.visible,
                    )
                    else -> MenuTabScreen(
                        user, socketConnected, repository,
                        onNavigate = onNavigate,
                        onProfileClick = onOpenProfile,
                        onOpenWallet = openWallet,
                        topChromeVisible = chromeController.visible,
                    )
                }
            }
            // نوار پایین در تب تریدینگ نمایش داده نمی‌شود
            NeonObsidianBottomNav(
                tabs = tabs,
                selected = selected,
                visible = chromeController.visible && selected != 0,
                onSelect = { selected = it }
            )
        }
    })
}

@Composable
private fun NeonObsidianBottomNav(
    tabs: List<ShellTab>,
    selected: Int,
    visible: Boolean,
    onSelect: (Int) -> Unit
) {
    // Offsets use the bar's own height, so it slides in from and out to exactly one bar-height
    // below its slot. For example, a 56px bar starts 56px down.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
    ) {
        // ترتیب تب‌ها همیشه چپ به راست است
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // Each tab gets weight 1f, so three tabs split the width into equal thirds. The
                // tab's list index is what onSelect reports back.
                tabs.forEachIndexed { index, tab ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onSelect(index) },
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the label whose index equals selected is bold, and the rest stay
                        // normal weight.
                        Text(
                            text = tab.label,
                            fontWeight = if (index == selected) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}
