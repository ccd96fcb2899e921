/*
 * Renders a tappable connection-route indicator and a dropdown for choosing between automatic and
 * manual route selection. The indicator's signal bars and colour follow the line quality reported
 * by the application's switch-line manager. SwitchLineAntenna gets the manager from the
 * application context, collects its snapshot as state, and passes that snapshot to
 * AntennaDropdown, which builds one automatic row plus one LinePickRow per line. Tapping the
 * indicator toggles the menu and calls start and then requestProbe on the manager. Picking a row
 * calls setLineMode with "auto" or a line id and closes the menu.
 */
package shop.sstm.platform.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.sstm.platform.SstmApplication
import shop.sstm.platform.data.remote.LineQuality
import shop.sstm.platform.data.remote.SwitchLineInfo
import shop.sstm.platform.data.remote.SwitchLineManager
import shop.sstm.platform.data.remote.SwitchSnapshot
import shop.sstm.platform.ui.theme.Gold
import shop.sstm.platform.ui.theme.GoldSoft
import shop.sstm.platform.ui.theme.SuccessGreen
import shop.sstm.platform.ui.theme.TextBright
import shop.sstm.platform.ui.theme.TextMuted
import shop.sstm.platform.ui.theme.TextSoft

/**
 * Dark translucent fill shared by the indicator button and the dropdown surface, so both read as
 * one piece.
 */
private val AntBg = Color(0xEE141820)

/**
 * Gold border at alpha 0x66, which is 102/255, about 40% opacity.
 */
private val AntBorder = Color(0x66FFC960)

/**
 * آنتن انتخاب مسیر اتصال؛ با لمس، فهرست مسیرها باز می‌شود و اندازه‌گیری پینگ درخواست می‌شود.
 */
@Composable
fun SwitchLineAntenna(
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // If the application context is not an SstmApplication, the composable returns early and emits
    // nothing.
    val app = androidx.compose.ui.platform.LocalContext.current.applicationContext as? SstmApplication
        ?: return
    val manager = app.switchLineManager
    // Calling collectAsState with no initial value means snapshot is a StateFlow; each new
    // snapshot recomposes the indicator and, through snap, the open dropdown.
    val snap by manager.snapshot.collectAsState()
    // The open flag is remembered only at this call site and starts as false whenever the
    // composable re-enters composition.
    var open by remember { mutableStateOf(false) }
    // Because the key is Unit, start runs once when the composable enters composition rather than
    // on every recomposition; the click handlers call start again.
    LaunchedEffect(Unit) { manager.start() }

    // The when expression has no else branch, so it must cover every LineQuality value; the colour
    // animates between these targets instead of jumping when the quality changes.
    val qColor by animateColorAsState(
        when (snap.quality) {
            LineQuality.EXCELLENT -> SuccessGreen
            LineQuality.GOOD -> Color(0xFF7CDB6A)
            LineQuality.FAIR -> Gold
            LineQuality.POOR -> Color(0xFFFF8A4C)
            LineQuality.OFFLINE -> Color(0xFF9AA0AE)
        },
        label = "ant-q",
    )
    // SignalBars lights the bars whose index is below this level, so 0 shows all four faded and 4
    // lights all four.
    val bars = SwitchLineManager.qualityBars(snap.quality)
    // The snapshot's current line id is looked up in its line list; if nothing matches, routeLabel
    // falls back to the raw id.
    val info: SwitchLineInfo? = snap.lines.firstOrNull { it.id == snap.activeLine }
    val routeLabel = info?.labelFa ?: snap.activeLine
    // The same hint is shown in the status line when the mode is auto and as the subtitle of the
    // automatic row.
    val autoHint = "انتخاب خودکار کم‌ترین پینگ WebSocket"

    // The compact form shows only the bars in a 34dp square, while the full form adds the glyph.
    // Both wrap the button and the menu in a Box, so the menu anchors to that Box.
    if (compact) {
        Box(modifier = modifier, contentAlignment = androidx.compose.ui.Alignment.TopStart) {
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(AntBg)
                    .border(1.dp, AntBorder, RoundedCornerShape(10.dp))
                    .clickable(role = Role.Button) {
                        // A tap while the menu is open closes it. Every tap also asks for a fresh
                        // probe, so the pings listed in the menu get remeasured.
                        open = !open
                        manager.start()
                        manager.requestProbe()
                    },
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) {
                SignalBars(level = bars, color = qColor)
            }
            AntennaDropdown(
                open = open,
                onDismiss = { open = false },
                snap = snap,
                manager = manager,
                autoHint = autoHint,
                routeLabel = routeLabel,
                qColor = qColor,
            )
        }
    } else {
        Box(modifier = modifier, contentAlignment = androidx.compose.ui.Alignment.TopStart) {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(AntBg)
                    .border(1.2.dp, AntBorder, RoundedCornerShape(12.dp))
                    .clickable(role = Role.Button) {
                        open = !open
                        manager.start()
                        manager.requestProbe()
                    }
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                AntennaGlyph(qColor)
                SignalBars(level = bars, color = qColor)
            }
            AntennaDropdown(
                open = open,
                onDismiss = { open = false },
                snap = snap,
                manager = manager,
                autoHint = autoHint,
                routeLabel = routeLabel,
                qColor = qColor,
            )
        }
    }
}

@Composable
private fun AntennaDropdown(
    open: Boolean,
    onDismiss: () -> Unit,
    snap: SwitchSnapshot,
    manager: SwitchLineManager,
    autoHint: String,
    routeLabel: String,
    qColor: Color,
) {
    // widthIn keeps the menu between 260 and 320dp however long the labels are.
    DropdownMenu(
        expanded = open,
        onDismissRequest = onDismiss,
        modifier = Modifier
            .widthIn(min = 260.dp, max = 320.dp)
            .background(AntBg),
    ) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            ) {
                Text(
                    "مسیر اتصال",
                    color = TextBright,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    SwitchLineManager.qualityFa(snap.quality),
                    color = qColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                buildString {
                    append(routeLabel)
                    // A null rtt is left out entirely. A blank country shows a dash, and the
                    // catalog version appears only when it is above zero.
                    snap.ping?.let { append(" · $it ms") }
                    append(" · کشور ${snap.country.ifBlank { "—" }}")
                    if (snap.catalogVersion > 0) append(" · کاتالوگ v${snap.catalogVersion}")
                },
                color = TextMuted,
                fontSize = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                buildString {
                    // Mode holds either "auto" or a line id, as the setLineMode calls below show;
                    // any value other than "auto" is described as manual selection.
                    append(if (snap.mode == "auto") autoHint else "انتخاب دستی")
                    if (snap.probing) append(" · در حال اندازه‌گیری…")
                },
                color = TextSoft,
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 2.dp, bottom = 8.dp),
            )
            // The trailing text shows the measured rtt only in auto mode and when an rtt exists;
            // otherwise it shows a generic "best" label.
            LinePickRow(
                title = "خودکار",
                subtitle = autoHint,
                trailing = if (snap.mode == "auto" && snap.ping != null) "${snap.ping} ms" else "بهترین",
                selected = snap.mode == "auto",
                onClick = {
                    manager.setLineMode("auto")
                    onDismiss()
                },
            )
            // A row is selected only when the mode equals its id, so in auto mode no line row is
            // highlighted. Instead, the line that auto picked gets the active suffix in its
            // subtitle. While probing, every row shows an ellipsis; a null ping shows a dash.
            snap.lines.forEach { line ->
                val role = if (line.role == "switch-line") "سوئیچ لاین" else "سرور وب"
                val active = if (snap.activeLine == line.id && snap.mode == "auto") " · فعال" else ""
                LinePickRow(
                    title = line.labelFa,
                    subtitle = "$role$active",
                    trailing = if (snap.probing) "…" else (line.ping?.let { "$it ms" } ?: "—"),
                    selected = snap.mode == line.id,
                    onClick = {
                        manager.setLineMode(line.id)
                        onDismiss()
                    },
                )
            }
        }
    }
}

@Composable
private fun LinePickRow(
    title: String,
    subtitle: String,
    trailing: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    // Modifier order matters here. Clipping before background and clickable keeps the fill and
    // ripple inside the rounded corners. The last padding sits inside the clickable area, so the
    // whole padded row responds to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp)
            .clip(shape)
            .background(if (selected) Color(0x33FFC960) else Color.Transparent)
            .border(1.dp, if (selected) GoldSoft else Color(0x22FFFFFF), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            Text(title, color = TextBright, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(trailing, color = GoldSoft, fontSize = 12.sp)
        }
        Text(
            subtitle,
            color = TextMuted,
            fontSize = 11.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** نماد آنتن به‌صورت یک نویسهٔ متنی. */
@Composable
private fun AntennaGlyph(color: Color) {
    Text(
        text = "⌁",
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
    )
}

/** نوار سیگنال چهارخطی؛ خط‌های بالاتر از سطح با همان رنگ کم‌رنگ می‌شوند. */
@Composable
private fun SignalBars(level: Int, color: Color) {
    // Four fixed heights give exactly four bars, so any level above 4 draws the same as 4.
    val heights = listOf(4.dp, 7.dp, 10.dp, 13.dp)
    Row(
        modifier = Modifier.height(14.dp),
        verticalAlignment = androidx.compose.ui.Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Bottom alignment in the 14dp row makes the bars rise from a shared baseline. Inactive
        // bars keep the same hue at 22% alpha.
        heights.forEachIndexed { i, h ->
            val active = i < level
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(h)
                    .clip(RoundedCornerShape(1.dp))
                    .background(if (active) color else color.copy(alpha = 0.22f)),
            )
        }
    }
}
