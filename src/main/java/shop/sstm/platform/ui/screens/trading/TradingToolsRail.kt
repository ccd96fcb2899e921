/*
 * Renders a narrow vertical rail of drawing-tool buttons for the trading chart, plus a separate
 * pill that shows or hides the rail. The caller holds the selected tool and passes it in as tool,
 * and every choice goes back out through onTool, so the rail keeps no selection of its own.
 * Grouped buttons open a dropdown of their sub-tools. The caller's new tool then flows back in and
 * moves the highlight. Close and clear taps are passed straight to onClose and onClear.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.sstm.platform.ui.theme.ErrorRed
import shop.sstm.platform.ui.theme.Gold
import shop.sstm.platform.ui.theme.GoldSoft

/**
 * Background of the rail. RailBorder outlines the rail and its buttons, and RailActive fills the
 * button whose group holds the selected tool.
 */
private val RailBg = Color(0xFF0A0A0A)
private val RailBorder = Color(0x66FFC960)
private val RailActive = Color(0x33FFC960)

/**
 * نوار ابزارهای کشیدن:
 * نشانگر/خطوط/فیبوناچی/مستطیل + ابزار اندازه‌گیری + زوم + مغناطیس + پاک‌کردن.
 * دکمهٔ آیتم‌های دارای فلایاوت، منوی ابزارهای زیرشاخه را باز می‌کند.
 */
@Composable
fun TradingToolsRail(
    tool: DrawTool,
    onTool: (DrawTool) -> Unit,
    onClear: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // تعریف گروه‌ها و فلایاوت‌ها
    val items = remember {
        // Built once per composition of the rail, so this order is the top-to-bottom order of the
        // buttons. Items with no flyout list pick their own tool directly when tapped.
        listOf(
            RailItem(DrawTool.CURSOR, "↖", "نشانگر", listOf(DrawTool.CURSOR to "Cursor", DrawTool.CROSSHAIR to "Crosshair")),
            RailItem(DrawTool.TREND, "/", "خطوط", listOf(
                DrawTool.TREND to "Trend Line", DrawTool.RAY to "Ray",
                DrawTool.HLINE to "Horizontal Line", DrawTool.HRAY to "Horizontal Ray",
                DrawTool.VLINE to "Vertical Line",
            )),
            RailItem(DrawTool.FIB, "ƒ", "فیبوناچی", listOf(DrawTool.FIB to "Fib Retracement")),
            RailItem(DrawTool.RECT, "▭", "اشکال", listOf(DrawTool.RECT to "Rectangle")),
            RailItem(DrawTool.MEASURE, "⇅", "اندازه‌گیری"),
            RailItem(DrawTool.ZOOM, "⊕", "زوم"),
            RailItem(DrawTool.MAGNET, "🧲", "مغناطیس"),
        )
    }
    // verticalScroll keeps every button reachable when the rail is taller than the screen.
    Column(
        modifier = modifier
            .width(48.dp)
            .fillMaxHeight()
            .background(RailBg)
            .border(1.dp, RailBorder)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Spacer(Modifier.height(4.dp))
        // Close button at the top of the rail; it only calls onClose, and hiding the rail is left
        // to the caller.
        Box(
            Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).border(1.dp, RailBorder, RoundedCornerShape(10.dp)).clickable(onClick = onClose),
            contentAlignment = Alignment.Center,
        ) { Text("×", color = GoldSoft, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        Text("بستن", color = GoldSoft, fontSize = 8.sp)
        Spacer(Modifier.height(2.dp))
        Box(Modifier.fillMaxWidth().height(1.dp).background(RailBorder.copy(alpha = 0.5f)))
        // A group is highlighted when the selected tool is its own tool or any tool in its flyout.
        // For example, tool = RAY lights the "/" lines button even though that button's own tool
        // is TREND.
        items.forEach { item ->
            val active = tool == item.tool || item.flyout.any { it.first == tool }
            RailButton(item, active, onTool)
        }
        Spacer(Modifier.height(8.dp))
        // Clear button only calls onClear; what gets removed is decided by the caller.
        Box(
            Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).clickable(onClick = onClear),
            contentAlignment = Alignment.Center,
        ) { Text("🗑", fontSize = 14.sp) }
        Text("پاک", color = ErrorRed, fontSize = 8.sp, modifier = Modifier.padding(bottom = 8.dp))
    }
}

@Composable
private fun RailButton(item: RailItem, active: Boolean, onTool: (DrawTool) -> Unit) {
    // Each button keeps its own menu-open flag. remember ties it to the button's position in the
    // fixed list, so flags never move between buttons.
    val open = remember { mutableStateOf(false) }
    // The outer Box anchors the DropdownMenu to this button, so the menu opens next to it.
    Box {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Box(
                Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (active) RailActive else Color.Transparent)
                    .border(1.dp, if (active) Gold else Color.Transparent, RoundedCornerShape(10.dp))
                    .clickable {
                        // Buttons with no flyout pick their tool at once. Others only open the
                        // menu and change nothing until a sub-tool is chosen.
                        if (item.flyout.isEmpty()) onTool(item.tool) else open.value = true
                    },
                contentAlignment = Alignment.Center,
            ) { Text(item.glyph, color = GoldSoft, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
        }
        // Dismissing the menu, for example by tapping outside it, only closes the menu and keeps
        // the current tool.
        DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
            Text(item.title, color = Gold, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp))
            if (item.flyout.isEmpty()) {
                DropdownMenuItem(
                    text = { Text(item.title, fontSize = 13.sp) },
                    onClick = { open.value = false; onTool(item.tool) },
                )
            } else {
                // Each choice closes the menu before reporting the tool, so the menu is already
                // shut when the caller updates the selection.
                item.flyout.forEach { (t, name) ->
                    DropdownMenuItem(
                        text = { Text(name, fontSize = 13.sp) },
                        onClick = { open.value = false; onTool(t) },
                    )
                }
            }
        }
    }
}

/** دکمهٔ باز/بستن نوار ابزار. */
@Composable
fun ToolsDockToggle(open: Boolean, onClick: () -> Unit) {
    // The same open flag switches both the glyph and the label, so the pill shows a cross while
    // the rail is open and a pencil otherwise.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xE6111108))
            .border(1.dp, RailBorder, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(if (open) "×" else "✎", color = GoldSoft, fontSize = 14.sp)
        Text(if (open) "بستن" else "ابزار", color = GoldSoft, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
