/*
 * The trading tab: a chart of the chosen symbol and timeframe with bars from the server (the
 * switch line's active base), or the offline series with the error shown when that fetch fails.
 * Its panes show the watch list, the trade journal, the overlay toggles and the Arya styles; the
 * drawing rail adds shapes on taps, and the menu leads to the other tabs, the profile and the
 * wallet. Every state change goes through the handler classes of this folder.
 */
package shop.sstm.platform.ui.screens.trading

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import shop.sstm.platform.SstmApplication
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.remote.PlatformHosts
import shop.sstm.platform.data.remote.SsTradingClient
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.data.session.ThemeMode
import shop.sstm.platform.ui.components.SstmShellHeaderBar
import shop.sstm.platform.ui.screens.shell.ShellChromeVisibility
import shop.sstm.platform.ui.theme.ErrorRed
import shop.sstm.platform.ui.theme.Gold
import shop.sstm.platform.ui.theme.GoldSoft
import shop.sstm.platform.ui.theme.Hairline
import shop.sstm.platform.ui.theme.SuccessGreen
import shop.sstm.platform.ui.theme.TextBright
import shop.sstm.platform.ui.theme.TextMuted

/**
 * Timeframe codes in menu order; the chosen code is held as is and turned into the server's
 * interval by SsTradingClient.apiInterval only when bars are fetched.
 */
private val Timeframes = listOf("M1", "M5", "M15", "M30", "H1", "H4", "D1", "W1")
/**
 * Arya style names shown as chips; the chosen one appears in the banner under the toolbar.
 */
private val AryaStyles = listOf("classic", "neon", "gold")

@Composable
fun SsTradingScreen(
    user: UserSession,
    socketConnected: Boolean,
    repository: SignalRepository,
    topChromeVisible: Boolean,
    onContentTapReveal: () -> Unit,
    onProfileClick: () -> Unit,
    onOpenWallet: () -> Unit,
    onOpenDashboard: () -> Unit,
    onOpenMenu: () -> Unit,
) {
    val context = LocalContext.current
    val app = context.applicationContext as SstmApplication
    // One private preferences file, ss_trading, backs the symbol, timeframe and account flag read
    // below, and is handed to the handlers that keep the watch list and journal.
    val prefs = remember { context.getSharedPreferences("ss_trading", Context.MODE_PRIVATE) }
    val scope = rememberCoroutineScope()

    // First run falls back to BTCUSDT and M15; later runs start from whatever the prefs hold.
    val symbol = remember { mutableStateOf(prefs.getString("symbol", null) ?: "BTCUSDT") }
    val timeframe = remember { mutableStateOf(prefs.getString("tf", null) ?: "M15") }
    val accountOpen = remember { mutableStateOf(prefs.getBoolean("account_open", false)) }
    val watch = remember { mutableStateOf(loadWatch(prefs)) }
    val trades = remember { mutableStateOf(loadTrades(prefs)) }
    // The pane, chart kind, menus, overlays, drawing and replay state below live only in memory
    // and start fresh each time the screen enters composition.
    val pane = remember { mutableStateOf(TradingPane.CHART) }
    val kind = remember { mutableStateOf(ChartKind.CANDLES) }
    val kindMenu = remember { mutableStateOf(false) }
    val tfMenu = remember { mutableStateOf(false) }
    val menuOpen = remember { mutableStateOf(false) }
    val overlays = remember { mutableStateOf(ChartOverlays()) }
    val tool = remember { mutableStateOf(DrawTool.CURSOR) }
    val pending = remember { mutableStateOf<Offset?>(null) }
    val trends = remember { mutableStateOf(emptyList<TrendLine>()) }
    val toolsOpen = remember { mutableStateOf(false) }
    val replayPlaying = remember { mutableStateOf(false) }
    val replayUntil = remember { mutableIntStateOf(0) }
    val aryaStyle = remember { mutableStateOf<String?>(null) }
    val bars = remember { mutableStateOf(emptyList<TradingBar>()) }
    val fetchError = remember { mutableStateOf<String?>(null) }
    val watchInput = remember { mutableStateOf("") }
    // Collected as state so the sun or moon toolbar icon follows the stored mode, starting from
    // SYSTEM until the flow emits.
    val themeMode = app.themeModeStore.mode.collectAsState(initial = ThemeMode.SYSTEM)

    // Handlers are remembered without keys, so each is built once; they hold the state objects
    // themselves, so reading .value inside a handler sees the current value, not the one from the
    // first composition.
    val onSymbol = remember { SymbolChange(prefs, symbol, pane) }
    val onTimeframe = remember { TimeframeChange(prefs, timeframe) }
    val onTfMenu = remember { TfMenuChange(tfMenu) }
    val onOverlays = remember { OverlaysChange(overlays) }
    val onUpdateOverlays = remember { UpdateOverlays(overlays) }
    val onChartTap = remember { ChartTap(onContentTapReveal, tool, pending, trends) }
    val onTool = remember { DrawToolChange(tool) }
    val onClearDrawing = remember { ClearDrawingClick(trends, pending) }
    val onToolsToggle = remember { ToolsToggleClick(toolsOpen) }
    val onReplayToggle = remember { ReplayToggleClick(replayPlaying) }
    val onArya = remember { AryaStyleChange(aryaStyle, pane) }
    val onClearArya = remember { ClearAryaStyleClick(aryaStyle, pane) }
    val onTogglePane = remember { TogglePane(pane) }
    val onPaneChart = remember { PaneChartClick(pane) }
    val onAddWatch = remember { AddWatchSymbol(prefs, watch) }
    val onWatchRemove = remember { WatchRemove(prefs, watch) }
    val onRecordTrade = remember { RecordTrade(prefs, bars, trades, symbol) }
    val onAccountToggle = remember { ToggleAccountOpen(prefs, accountOpen) }
    val onThemeToggle = remember { ThemeToggleClick(scope, app, themeMode) }
    val onMenuOpen = remember { MenuOpenClick(menuOpen) }

    // Restarting on a new symbol or timeframe cancels the previous fetch. The base URL is read
    // only after awaitBootstrap returns, and a blank active base falls back to
    // PlatformHosts.baseUrl.
    LaunchedEffect(symbol.value, timeframe.value) {
        val (market, source) = SsTradingClient.marketOf(symbol.value)
        app.switchLineManager.awaitBootstrap()
        // A failed fetch still leaves bars to draw: buildSeries makes the offline series for the
        // same symbol and timeframe, and the message, or ohlc when there is none, feeds the
        // offline banner.
        runCatching {
            SsTradingClient(app.cookieJar).fetchOhlc(
                app.switchLineManager.activeBase().ifBlank { PlatformHosts.baseUrl },
                symbol.value, market, SsTradingClient.apiInterval(timeframe.value), source,
            )
        }.onSuccess { bars.value = it; fetchError.value = null }
            .onFailure { bars.value = buildSeries(symbol.value, timeframe.value); fetchError.value = it.message ?: "ohlc" }
    }
    // Keyed on replayPlaying, so pausing cancels this loop; resuming starts a new one from where
    // replayUntil stopped, and empty bars end it at once.
    LaunchedEffect(replayPlaying.value) {
        while (replayPlaying.value && bars.value.isNotEmpty()) {
            // Steps through 1..size and wraps: with 5 bars it goes 0, 1, 2, 3, 4, 5, 1 and so on
            // every 300 ms. The modulo keeps it within size even if a refetch shrank the bars,
            // e.g. 5 with 3 bars becomes 3.
            replayUntil.intValue = (replayUntil.intValue % bars.value.size) + 1
            kotlinx.coroutines.delay(300)
        }
    }

    // The chart box below takes weight(1f), so it gets whatever height the toolbar, banners and
    // dock leave.
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 8.dp)) {
        ShellChromeVisibility(visible = topChromeVisible) {
            SstmShellHeaderBar(user, repository, onOpenWallet, onProfileClick, socketConnected = socketConnected)
        }
        // The toolbar scrolls sideways so every button stays reachable on narrow screens.
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            TextButton(onClick = onMenuOpen) { Text("☰ منو") }
            Box {
                TextButton(onClick = { onTfMenu(true) }) { Text("${symbol.value} · ${timeframe.value}") }
                DropdownMenu(expanded = tfMenu.value, onDismissRequest = { onTfMenu(false) }) {
                    // Picking a timeframe sets it and closes the menu; the changed timeframe
                    // restarts the fetch effect above.
                    Timeframes.forEach { tf ->
                        DropdownMenuItem(text = { Text(tf) }, onClick = { onTimeframe(tf); onTfMenu(false) })
                    }
                }
            }
            Box {
                TextButton(onClick = { kindMenu.value = true }) { ChartKindLabel(kind.value) }
                DropdownMenu(expanded = kindMenu.value, onDismissRequest = { kindMenu.value = false }) {
                    // Chart kind is set through plain lambdas on kind and kindMenu, so the choice
                    // isn't written to the prefs.
                    ChartKind.values().forEach { item ->
                        DropdownMenuItem(
                            text = { ChartKindLabel(item) },
                            onClick = SelectChartKind({ kind.value = it }, item, { kindMenu.value = it }),
                        )
                    }
                }
            }
            // Pane chips go through TogglePane; the chip of the current pane shows as selected.
            listOf(TradingPane.WATCH to "دیده‌بان", TradingPane.JOURNAL to "ژورنال", TradingPane.INDICATORS to "اندیکاتور", TradingPane.ARYA to "آریا").forEach { (p, label) ->
                FilterChip(selected = pane.value == p, onClick = { onTogglePane(p) }, label = { Text(label) })
            }
            TextButton(onClick = onReplayToggle) { Text(if (replayPlaying.value) "⏸ ریپلی" else "▶ ریپلی") }
            TextButton(onClick = onThemeToggle) { Text(if (themeMode.value == ThemeMode.LIGHT) "☾" else "☀") }
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                // Each menu entry's handler is given menuOpen along with its target callback or
                // the pane state.
                DropdownMenuItem(text = { Text("داشبورد") }, onClick = OpenDashboardFromMenu(onOpenDashboard, menuOpen))
                DropdownMenuItem(text = { Text("منو") }, onClick = OpenMenuFromMenu(onOpenMenu, menuOpen))
                DropdownMenuItem(text = { Text("پروفایل") }, onClick = OpenProfileFromMenu(onProfileClick, menuOpen))
                DropdownMenuItem(text = { Text("کیف پول") }, onClick = OpenWalletFromMenu(onOpenWallet, menuOpen))
                DropdownMenuItem(text = { Text("دیده‌بان") }, onClick = OpenWatchFromMenu(menuOpen, pane))
            }
        }
        // Set only after a failed fetch and cleared by the next successful one.
        fetchError.value?.let { Text("داده آفلاین · $it", color = ErrorRed) }
        aryaStyle.value?.let { Text("سبک آریا: $it", color = GoldSoft) }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (pane.value) {
                TradingPane.CHART -> Row(Modifier.fillMaxSize()) {
                    // The rail sits to the left of the chart only while toolsOpen is true; its
                    // close action is the same toggle as the dock button.
                    if (toolsOpen.value) {
                        TradingToolsRail(tool = tool.value, onTool = onTool, onClear = onClearDrawing, onClose = onToolsToggle)
                    }
                    // The canvas gets the replay position, overlays, trend lines and current tool;
                    // taps go to ChartTap, which holds the reveal callback, the tool, the pending
                    // point and the trend list.
                    TradingChartCanvas(
                        bars = bars.value, kind = kind.value, overlays = overlays.value,
                        replayUntil = replayUntil.intValue, trends = trends.value, tool = tool.value,
                        onChartTap = onChartTap, up = SuccessGreen, down = ErrorRed, gold = Gold, grid = Hairline,
                        modifier = Modifier.weight(1f),
                    )
                }
                TradingPane.WATCH -> Column {
                    Row {
                        OutlinedTextField(watchInput.value, { watchInput.value = it }, label = { Text("نماد") }, singleLine = true, modifier = Modifier.weight(1f))
                        // The input is cleared right after the add call, whatever AddWatchSymbol
                        // did with the text.
                        TextButton(onClick = { onAddWatch(watchInput.value); watchInput.value = "" }) { Text("افزودن") }
                    }
                    val items = watch.value
                    LazyColumn {
                        items(items.size, contentType = WatchItemKey(WatchItemsNullKey, items)) { i ->
                            val item = items[i]
                            Row(Modifier.fillMaxWidth()) {
                                // Tapping a symbol goes through SymbolChange, which holds the
                                // prefs, the symbol and the pane; the current symbol is drawn in
                                // gold.
                                TextButton(onClick = SelectWatchItem(onSymbol, item), modifier = Modifier.weight(1f)) {
                                    Text(item, color = if (item == symbol.value) Gold else TextBright)
                                }
                                TextButton(onClick = RemoveWatchItem(onWatchRemove, item)) { Text("حذف", color = ErrorRed) }
                            }
                        }
                    }
                    TextButton(onClick = BackToChartFromWatch(pane)) { Text("بازگشت به چارت") }
                }
                TradingPane.JOURNAL -> Column {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TextButton(onClick = { onRecordTrade("BUY") }) { Text("خرید BUY", color = SuccessGreen) }
                        TextButton(onClick = { onRecordTrade("SELL") }) { Text("فروش SELL", color = ErrorRed) }
                        TextButton(onClick = onAccountToggle) { Text(if (accountOpen.value) "بستن حساب" else "حساب") }
                    }
                    // Sums pnl over all trades with two decimals, e.g. 1.5 and -0.25 give 1.25.
                    if (accountOpen.value) Text("معاملات: ${trades.value.size} · سود: ${"%.2f".format(trades.value.sumOf { it.pnl })}", color = GoldSoft)
                    LazyColumn(Modifier.weight(1f)) {
                        items(trades.value.size) { i ->
                            val t = trades.value[i]
                            // A pnl of exactly zero counts as a gain and is shown green.
                            Text("${t.symbol} ${t.side} ${"%.2f".format(t.pnl)}", color = if (t.pnl >= 0) SuccessGreen else ErrorRed)
                        }
                    }
                    TextButton(onClick = BackToChartFromJournal(pane)) { Text("بازگشت به چارت") }
                }
                TradingPane.INDICATORS -> Column {
                    val o = overlays.value
                    // The three DEMA flags go through OverlaysChange, and Supertrend and Volume
                    // through UpdateOverlays; both hold the same overlays state.
                    listOf(
                        "DEMA 10" to o.dema10, "DEMA 20" to o.dema20, "DEMA 50" to o.dema50,
                        "Supertrend" to o.supertrend, "Volume" to o.volume,
                    ).forEachIndexed { i, (label, on) ->
                        FilterChip(selected = on, label = { Text(label) }, onClick = {
                            val next = when (i) {
                                // Index i follows the list above: 0 to 2 are the DEMAs, 3
                                // Supertrend, 4 Volume; next flips just that flag on the overlays
                                // read when this pane was composed.
                                0 -> o.copy(dema10 = !on); 1 -> o.copy(dema20 = !on); 2 -> o.copy(dema50 = !on)
                                3 -> o.copy(supertrend = !on); else -> o.copy(volume = !on)
                            }
                            if (i < 3) onOverlays(next) else onUpdateOverlays(next)
                        })
                    }
                    // Shows the last finite value of dema(closes, 20); the line is left out when
                    // lastFinite finds none.
                    bars.value.map { it.close }.let { closes -> lastFinite(dema(closes, 20))?.let { Text("DEMA20: %.2f".format(it), color = TextMuted) } }
                    TextButton(onClick = onPaneChart) { Text("بازگشت به چارت") }
                }
                TradingPane.ARYA -> Column {
                    // Choosing a style goes through AryaStyleChange, which also holds the pane;
                    // the next button clears the style through ClearAryaStyleClick.
                    AryaStyles.forEach { s -> FilterChip(selected = aryaStyle.value == s, onClick = { onArya(s) }, label = { Text(s) }) }
                    TextButton(onClick = onClearArya) { Text("بدون سبک") }
                    TextButton(onClick = BackToChartFromArya(pane)) { Text("بازگشت به چارت") }
                }
            }
        }
        // The dock toggle and the rail's close share onToolsToggle, so both flip the same
        // toolsOpen.
        Row(Modifier.fillMaxWidth().background(Color.Transparent)) { ToolsDockToggle(open = toolsOpen.value, onClick = onToolsToggle) }
    }
}
